/*
 * Turns a string map into a list of key-value properties whose keys are reformatted into readable
 * words on each read.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceProperty implements FreshchatProperty {

  private String key;
  private String value;

  private DeviceProperty(String key, String value) {
    this.key = key;
    this.value = value;
  }

  /**
   * Creates one property per map entry, in the map's iteration order. An empty map gives a new
   * empty list, never null. The private constructor makes this the only way to build instances.
   */
  public static List<DeviceProperty> fromMap(Map<String, String> properties) {
    List<DeviceProperty> propertyList = new ArrayList<>();
    if (CollectionUtils.isEmptyMap(properties)) {
      return propertyList;
    }
    for (Map.Entry<String, String> entry : properties.entrySet()) {
      propertyList.add(new DeviceProperty(entry.getKey(), entry.getValue()));
    }
    return propertyList;
  }

  /**
   * Formats the raw key on each call: underscores are replaced first, then camel case is split,
   * then words are capitalised. The stored key itself is left unchanged.
   */
  @Override
  public String getKey() {
    return StringUtils.capitalizeWords(StringUtils.splitCamelCase(StringUtils.replaceUnderscores(key)));
  }

  @Override
  public String getValue() {
    return value;
  }

}
