/*
 * Holds a button fragment's label and payload on top of the base message fragment, which is tagged
 * with the callback-button fragment type at construction; toString reports both alongside the
 * inherited content, content type and fragment type.
 */
package com.freshchat.consumer.sdk.beans.fragment;

public class CallbackButtonFragment extends MessageFragment {

    private String label;
    private String payload;

    public CallbackButtonFragment() {
        // Passes the callback-button type code to the base class, while label and payload stay
        // null until their setters run.
        super(FragmentType.CALLBACK_BUTTON.asInt());
    }

    public String getLabel() {
        return label;
    }

    public String getPayload() {
        return payload;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setPayload(final String payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CallbackButtonFragment{");
        sb.append("content='").append(getContent()).append('\'');
        sb.append(", contentType='").append(getContentType()).append('\'');
        sb.append(", fragmentType=").append(getFragmentType());
        sb.append(", label='").append(label).append('\'');
        sb.append(", payload='").append(payload).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
