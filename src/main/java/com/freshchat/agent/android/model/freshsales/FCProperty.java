/*
 * A mutable pair of strings, a name and a value, used in FCLead's primary and secondary property
 * lists.
 */
package com.freshchat.agent.android.model.freshsales;

public class FCProperty {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
