/*
 * Holds an id and a label, of which only the label has a getter.
 */
package com.freshchat.agent.android.model.message.fragment;

public class PlaceHolderData {
    private String id;
    private String label;

    public PlaceHolderData() {
    }

    public String getLabel() {
        return label;
    }

}
