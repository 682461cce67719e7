/*
 * Records an agent's read state: agent id, read-until marker and read time. equals and hashCode
 * use all three fields, and clone gives a shallow field copy.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.NullChecks;

public class ReadReceipt implements Cloneable { // contains read at

    private long agentId;
    private long readUntil;
    private long readAt;

    public long getAgentId() {
        return this.agentId;
    }

    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public long getReadAt() {
        return this.readAt;
    }

    public boolean equals(Object obj) {
        if (NullChecks.isNull(obj)) {
            return false;
        }
        if (!(obj instanceof ReadReceipt)) {
            // For an object that is not a ReadReceipt this falls back to Object identity, which is
            // always false here because the two objects differ.
            return super.equals(obj);
        }
        ReadReceipt readReceipt = (ReadReceipt) obj;
        return this.readUntil == readReceipt.readUntil && this.readAt == readReceipt.readAt && this.agentId == readReceipt.agentId;
    }

    public int hashCode() {
        // Each 64-bit long is folded to 32 bits by XORing its halves, then the results are
        // combined with 31. For example, agentId 1 with readUntil 0 and readAt 0 gives 31*31 =
        // 961.
        int result = (int) (this.agentId ^ (this.agentId >>> 32));
        result = 31 * result + (int) (this.readUntil ^ (this.readUntil >>> 32));
        return 31 * result + (int) (this.readAt ^ (this.readAt >>> 32));
    }

    public long getReadUntil() {
        return this.readUntil;
    }
}
