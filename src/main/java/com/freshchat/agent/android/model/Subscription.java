/*
 * Holds a plan and a plan type as ints; only the plan is readable.
 */
package com.freshchat.agent.android.model;

public class Subscription {
    private int plan;
    private int planType;

    public int getPlan() { return this.plan; }
}
