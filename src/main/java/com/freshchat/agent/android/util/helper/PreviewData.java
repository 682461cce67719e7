/*
 * Mutable value holder describing what a message preview contains: five media flags plus an
 * optional button label, drop-down label and text. The constructor taking a bit mask fills
 * defaults, false or null, for chosen arguments, and the no-argument constructor uses it to
 * default everything; equals and hashCode compare all eight fields.
 */
package com.freshchat.agent.android.util.helper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PreviewData {

    private String buttonLabel;

    private String dropDownLabel;

    private boolean hasAttachment;
    private boolean hasAudio;
    private boolean hasPicture;
    private boolean hasUnknownAttachment;
    private boolean hasVideo;

    private String text;

    /**
     * Mask 255 has all eight low bits set, so every argument is replaced and the object starts
     * with all flags false and all strings null.
     */
    public PreviewData() {
        this(false, false, false, false, false, null, null, null, 255, null);
    }

    public PreviewData(boolean hasPicture, boolean hasAudio, boolean hasVideo, boolean hasAttachment, boolean hasUnknownAttachment, String buttonLabel, String dropDownLabel, String text) {
        this.hasPicture = hasPicture;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
        this.hasAttachment = hasAttachment;
        this.hasUnknownAttachment = hasUnknownAttachment;
        this.buttonLabel = buttonLabel;
        this.dropDownLabel = dropDownLabel;
        this.text = text;
    }

    public String getButtonLabel() {
        return this.buttonLabel;
    }

    public String getDropDownLabel() {
        return this.dropDownLabel;
    }

    public boolean getHasAttachment() {
        return this.hasAttachment;
    }

    public boolean getHasAudio() {
        return this.hasAudio;
    }

    public boolean getHasPicture() {
        return this.hasPicture;
    }

    public boolean getHasUnknownAttachment() {
        return this.hasUnknownAttachment;
    }

    public boolean getHasVideo() {
        return this.hasVideo;
    }

    public String getText() {
        return this.text;
    }

    // Each set bit in mask replaces the matching argument with its default value
    public PreviewData(boolean hasPicture, boolean hasAudio, boolean hasVideo, boolean hasAttachment, boolean hasUnknownAttachment, String buttonLabel, String dropDownLabel, String text, int mask, DefaultConstructorMarker marker) {

        // Bits follow argument order: 1 hasPicture, 2 hasAudio, 4 hasVideo, 8 hasAttachment, 16
        // hasUnknownAttachment, 32 buttonLabel, 64 dropDownLabel, 128 text. For example mask 96 is
        // 32 plus 64, so both labels become null and the other arguments pass through unchanged.
        this((mask & 1) != 0 ? false : hasPicture, (mask & 2) != 0 ? false : hasAudio, (mask & 4) != 0 ? false : hasVideo, (mask & 8) != 0 ? false : hasAttachment, (mask & 16) == 0 ? hasUnknownAttachment : false, (mask & 32) != 0 ? null : buttonLabel, (mask & 64) != 0 ? null : dropDownLabel, (mask & 128) == 0 ? text : null);
    }

    /**
     * Lists all eight fields in constructor order; null strings print as null.
     */
    @Override
    public String toString() {
        return "PreviewData(hasPicture=" + this.hasPicture + ", hasAudio=" + this.hasAudio + ", hasVideo=" + this.hasVideo + ", hasAttachment=" + this.hasAttachment + ", hasUnknownAttachment=" + this.hasUnknownAttachment + ", buttonLabel=" + this.buttonLabel + ", dropDownLabel=" + this.dropDownLabel + ", text=" + this.text + ")";
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public void setDropDownLabel(String dropDownLabel) {
        this.dropDownLabel = dropDownLabel;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setHasPicture(boolean hasPicture) {
        this.hasPicture = hasPicture;
    }

    public void setHasUnknownAttachment(boolean hasUnknownAttachment) {
        this.hasUnknownAttachment = hasUnknownAttachment;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int hashCode() {
        // Folds fields in constructor order, multiplying by 31 after each; booleans count as 1 or
        // 0 and null strings as 0, so an all-default instance hashes to 0, and int overflow simply
        // wraps. Because setters change these fields, an instance should not be mutated while it
        // is a key in a hash-based collection.
        int result = (this.hasPicture ? 1 : 0) * 31;
        result = (result + (this.hasAudio ? 1 : 0)) * 31;
        result = (result + (this.hasVideo ? 1 : 0)) * 31;
        result = (result + (this.hasAttachment ? 1 : 0)) * 31;
        result = (result + (this.hasUnknownAttachment ? 1 : 0)) * 31;
        result = (result + (this.buttonLabel == null ? 0 : this.buttonLabel.hashCode())) * 31;
        result = (result + (this.dropDownLabel == null ? 0 : this.dropDownLabel.hashCode())) * 31;
        return result + (this.text == null ? 0 : this.text.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once, and anything not a PreviewData, including null, is
        // unequal. Fields are then checked in the same order as hashCode, flags by value and
        // strings through Intrinsics.areEqual, which treats two nulls as equal, so equal objects
        // always hash alike.
        if (this != other) {
            if (other instanceof PreviewData) {
                PreviewData that = (PreviewData) other;
                if (this.hasPicture == that.hasPicture) {
                    if (this.hasAudio == that.hasAudio) {
                        if (this.hasVideo == that.hasVideo) {
                            if (this.hasAttachment == that.hasAttachment) {
                                if (this.hasUnknownAttachment == that.hasUnknownAttachment) {
                                    if (Intrinsics.areEqual(this.buttonLabel, that.buttonLabel)) {
                                        if (Intrinsics.areEqual(this.dropDownLabel, that.dropDownLabel)) {
                                            if (Intrinsics.areEqual(this.text, that.text)) {
                                                return true;
                                            }
                                            return false;
                                        }
                                        return false;
                                    }
                                    return false;
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }
}
