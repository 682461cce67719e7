/*
 * Instagram message fragment that records only a media type and compares instances by it.
 */
package com.freshchat.agent.android.model.message.fragment;

public final class InstagramFragment extends MessageFragment {
    private int mediaType;

    /**
     * Passes 0 as the fragment type. The constructor is protected and the class is final, so only
     * code in this package can construct it.
     */
    protected InstagramFragment() {
        super(0);
    }

    /**
     * Two instances are equal when their mediaType values match; base-class content and type are
     * ignored, which keeps equals consistent with hashCode.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InstagramFragment)) {
            return false;
        } else {
            InstagramFragment fragment = (InstagramFragment)other;
            return this.mediaType == fragment.mediaType;
        }
    }

    public final int getMediaType() {
        return this.mediaType;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.mediaType);
    }

    @Override
    public String toString() {
        return "InstagramFragment(mediaType=" + this.mediaType + ")";
    }
}
