/*
 * Holds used and total counters, shared and private, with no accessors here.
 */
package com.freshchat.agent.android.model;

public class QuickAccessUsageStats {
    private long sharedUsed;
    private long sharedTotal;
    private long privateUsed;
    private long privateTotal;
}
