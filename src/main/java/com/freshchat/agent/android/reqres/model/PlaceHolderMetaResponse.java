/*
 * Response model exposing the list of placeholder descriptions.
 */
package com.freshchat.agent.android.reqres.model;

import java.util.List;

public class PlaceHolderMetaResponse {

  private List<PlaceHolderMeta> placeHolderKeys;

  public List<PlaceHolderMeta> getPlaceHolderKeys() {
    return placeHolderKeys;
  }
}
