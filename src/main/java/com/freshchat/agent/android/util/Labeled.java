/*
 * Contract for objects that supply a text label through getLabel.
 */
package com.freshchat.agent.android.util;

public interface Labeled {
    String getLabel();
}
