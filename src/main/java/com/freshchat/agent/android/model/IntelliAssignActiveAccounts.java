/*
 * Holds a set of app id strings and has no accessors.
 */
package com.freshchat.agent.android.model;

import java.util.HashSet;

public class IntelliAssignActiveAccounts {
    private HashSet<String> appIds;
}
