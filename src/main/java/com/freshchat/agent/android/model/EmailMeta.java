/*
 * Email details of a conversation: the subject last switched to and a config id, with value-based
 * equality.
 */
package com.freshchat.agent.android.model;

import kotlin.jvm.internal.Intrinsics;

public final class EmailMeta {
  private String lastSwitchedEmailSubject;

  private long configID;

  /**
   * Exposes configID under the getConfigId spelling.
   */
  public final long getConfigId() {
    return this.configID;
  }

  public final String getLastSwitchedEmailSubject() {
    return this.lastSwitchedEmailSubject;
  }

  /**
   * Equal when the subjects agree per Intrinsics.areEqual and the configIDs are equal. hashCode uses the same
   * two fields.
   */
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof EmailMeta)) {
      return false;
    } else {
      EmailMeta otherMeta = (EmailMeta) other;
      // Intrinsics.areEqual is null-safe, so two null subjects count as equal.
      if (!Intrinsics.areEqual(this.lastSwitchedEmailSubject, otherMeta.lastSwitchedEmailSubject)) {
        return false;
      } else {
        return this.configID == otherMeta.configID;
      }
    }
  }

  /**
   * Matches equals by hashing the same two fields. A null subject contributes 0, so a null subject
   * with configID 5 gives 0 * 31 + 5 = 5.
   */
  public int hashCode() {
        int subjectHash = this.lastSwitchedEmailSubject == null ? 0 : this.lastSwitchedEmailSubject.hashCode();
        return subjectHash * 31 + Long.hashCode(this.configID);
    }

    public String toString() {
        return "EmailMeta(lastSwitchedEmailSubject=" + this.lastSwitchedEmailSubject + ", configID=" + this.configID + ")";
    }
}
