/*
 * One field definition, made of a label and a name, with getters only.
 */
package com.freshchat.agent.android.model.freshsales;

public class FSField {

    private String label;
    private String name;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }
}
