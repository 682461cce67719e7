/*
 * Holds the ticket field configuration response: account name, the list of ticket fields, whether
 * a ticket must be created before resolving, and the conversation property settings. The JSON keys
 * account, parsedTicketFields and forceTicketCreation map to fields with different names.
 */
package com.freshchat.agent.android.freshdesk.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TicketFieldResponse {

  @SerializedName("account")
  private String accountName;

  @SerializedName("parsedTicketFields")
  private List<TicketField> ticketFields;

  /**
   * Primitive, so a missing forceTicketCreation key reads as false.
   */
  @SerializedName("forceTicketCreation")
  private boolean fdTicketMandatoryToResolve;

  private ConversationPropsConfig conversationPropsConfig;

  public String getAccountName() {
    return accountName;
  }

  public ConversationPropsConfig getConversationPropsConfig() {
    return conversationPropsConfig;
  }

  /**
   * Returns the list as deserialized, which is null when the key is absent.
   */
  public List<TicketField> getTicketFields() {
    return ticketFields;
  }

  public boolean isFdTicketMandatoryToResolve() {
    return fdTicketMandatoryToResolve;
  }

  @Override
  public String toString() {
    return "TicketFieldResponse{" +
        "accountName='" + accountName + '\'' +
        ", ticketFields=" + ticketFields +
        ", fdTicketMandatoryToResolve=" + fdTicketMandatoryToResolve +
        ", conversationPropsConfig=" + conversationPropsConfig +
        '}';
  }
}
