/*
 * Request body naming a prefill value, with a meta flag and a nested Data that holds an id and
 * display text; it is filled only through setters and has no getters.
 */
package com.freshchat.agent.android.freshdesk.model;

public class PrefillWithRequest {

    private boolean isMeta;
    private Data value;

    public void setMeta(boolean meta) {
        isMeta = meta;
    }

    public void setValue(Data value) {
        this.value = value;
    }

    public static class Data {
        private String id;
        private String text;

        public void setId(String id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
