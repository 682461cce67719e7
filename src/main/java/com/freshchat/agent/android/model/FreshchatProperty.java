/*
 * Key-value pair contract for displayable properties, implemented by DeviceProperty.
 */
package com.freshchat.agent.android.model;

public interface FreshchatProperty {

  String getKey();

  String getValue();
}
