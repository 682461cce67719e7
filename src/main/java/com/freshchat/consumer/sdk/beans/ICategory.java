/*
 * Read-only contract exposing a category's id, alias, icon URL, description and title.
 */
package com.freshchat.consumer.sdk.beans;

public interface ICategory {

  String getCategoryId();

  String getCategoryAlias();

  String getIconUrl();

  String getDescription();

  String getTitle();
}
