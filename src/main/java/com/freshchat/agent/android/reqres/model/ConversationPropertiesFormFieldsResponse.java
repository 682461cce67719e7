/*
 * Wraps the conversation property forms read from the JSON key form. getFirstForm hands back only
 * the first of them.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.util.CollectionUtils;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ConversationPropertiesFormFieldsResponse {

  @SerializedName("form")
  private List<ConversationPropertyForm> conversationPropertyFormFields;

  private boolean success;

  public ConversationPropertyForm getFirstForm() {

    // When CollectionUtils reports the list empty, null is returned instead of reading index 0, so
    // callers must handle a missing form.
    if (CollectionUtils.isEmptyCollection(conversationPropertyFormFields)) {

      return null;

    } else {

      return conversationPropertyFormFields.get(0);
    }
  }
}
