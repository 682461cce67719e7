/*
 * Pairs an optional message with an optional ValidationMessage marker as one list entry, with
 * value equality, hashing and a readable toString. Two entries are equal when both fields are
 * equal, nulls included.
 */
package app.ui.chat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.freshchat.agent.android.model.message.Message;

import common.ValidationMessage;

public final class MessageData {
    private final Message message;
    private final ValidationMessage progress;

    public MessageData() {
        // Mask 3 sets both bits, so the no-argument form leaves progress and message both null.
        this(null, null, 3, null);
    }

    // Each set bit of the mask leaves the matching argument at its default (null)
    public MessageData(ValidationMessage progress, Message message, int i, DefaultConstructorMarker defaultArgsMarker) {
        // With mask 1 only progress is dropped and the message is kept; with mask 2 only the
        // message is dropped.
        this((i & 1) != 0 ? null : progress, (i & 2) != 0 ? null : message);
    }

    public MessageData(ValidationMessage progress, Message message) {
        this.progress = progress;
        this.message = message;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageData)) {
            return false;
        }
        MessageData other = (MessageData) obj;
        return Intrinsics.areEqual(this.progress, other.progress) && Intrinsics.areEqual(this.message, other.message);
    }

    public final Message getMessage() {
        return this.message;
    }

    @Override
    public int hashCode() {
        ValidationMessage progress = this.progress;
        int messageHash = 0;
        // Progress hash times 31 plus message hash, with null counting as 0; a null progress and a
        // message hash of 7 give 7.
        int result = (progress == null ? 0 : progress.hashCode()) * 31;
        Message message = this.message;
        if (message != null) {
            messageHash = message.hashCode();
        }
        return result + messageHash;
    }

    @Override
    public java.lang.String toString() {
        return "MessageData(progress=" + this.progress + ", message=" + this.message + ')';
    }
}
