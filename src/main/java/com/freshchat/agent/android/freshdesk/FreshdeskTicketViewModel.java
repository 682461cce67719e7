/*
 * View model that adds the Freshdesk note action on top of TicketViewModel and delegates the work
 * to the inherited ticketRepository.
 */
package com.freshchat.agent.android.freshdesk;

import app.hotline.network.Resource;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.freshchat.agent.android.freshdesk.model.Ticket;
import com.freshchat.agent.android.viewmodel.TicketViewModel;

public class FreshdeskTicketViewModel extends TicketViewModel {

  public FreshdeskTicketViewModel(Application application) {
    super(application);
  }

  public LiveData<Resource<Boolean>> addNote(
    final long conversationId,
    final Ticket ticket,
    final String conversationPropertiesJson
  ) {
    // The last argument ends up as the propertiesRequired query flag, so it is true exactly when
    // properties JSON is supplied; for example, null JSON sends false.
    return ticketRepository.appendNote(
      conversationId,
      ticket.getId(),
      conversationPropertiesJson,
      conversationPropertiesJson != null
    );
  }
}
