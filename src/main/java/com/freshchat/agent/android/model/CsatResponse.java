/*
 * Holds one satisfaction survey answer: the free-text response, the star count and whether the
 * issue was resolved, with a readable toString.
 */
package com.freshchat.agent.android.model;

public class CsatResponse implements Cloneable {

    private long csatResponseId;
    private String response;
    private int stars;
    private long conversationId;
    private boolean issueResolved;

    public String getResponse() {
        return response;
    }

    /**
     * Object.clone makes a field-by-field copy. Every field is a primitive or a String, so the
     * copy shares nothing mutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getStars() {
        return stars;
    }

    public boolean isIssueResolved() {
        return issueResolved;
    }

    @Override
    public String toString() {
        return "CsatResponse{" +
                "csatResponseId=" + csatResponseId +
                ", response='" + response + '\'' +
                ", stars=" + stars +
                ", conversationId=" + conversationId +
                ", issueResolved=" + issueResolved +
                '}';
    }


}
