/*
 * Wraps a list of FSField definitions; the list has no initializer.
 */
package com.freshchat.agent.android.model.freshsales;

import java.util.List;

public class FSFields {

    private List<FSField> fields;

    public List<FSField> getFields() {
        return fields;
    }
}
