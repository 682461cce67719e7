/*
 * Serves ticket data from the inherited ticket repository and details from FreshsalesRepository.
 * The details flow through one MediatorLiveData. loadFcfsDetails fills it with a disabled marker,
 * an error marker or details built from two chained fetches, and addLead later re-emits the same
 * details with a lead added. Ticket calls pass through, except observeTicketFieldsLoaded, which
 * turns a field fetch into a one-shot flag.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.hotline.network.AppExecutors;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import com.freshchat.agent.android.freshdesk.model.Ticket;
import com.freshchat.agent.android.freshdesk.model.TicketField;
import com.freshchat.agent.android.model.freshsales.FCFSDetails;
import com.freshchat.agent.android.model.freshsales.FCLead;
import com.freshchat.agent.android.model.freshsales.FSInfo;
import com.freshchat.agent.android.model.freshsales.FSProperties;
import com.freshchat.agent.android.repository.FreshsalesRepository;
import com.freshchat.agent.android.util.FreshSalesDetailsParser;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.helper.FeatureManager;

import java.util.ArrayList;
import java.util.List;

public class UserProfileViewModel extends TicketViewModel {

  private FreshsalesRepository repository;
  /**
   * The single output for the details: the disabled marker, error markers, built details and lead
   * updates all go through setValue on it.
   */
  private MediatorLiveData<FCFSDetails> fcfsDetails = new MediatorLiveData<>();

  public UserProfileViewModel(@NonNull Application application) {
    super(application);
    this.repository = FreshsalesRepository.getInstance(application);
  }

  public LiveData<Resource<List<Ticket>>> getTickets2(long conversationId) {
    return ticketRepository.getTickets(conversationId);
  }

  /**
   * Answers from the ticket repository's isFeatureEnabled, not from any ticket list.
   */
  public boolean hasPendingTickets() {
    return ticketRepository.isFeatureEnabled();
  }

  /**
   * Emits true once, on the first non-null value that is not loading, whether it is a success or
   * an error, then detaches. Until then the returned LiveData has no value.
   */
  public LiveData<Boolean> observeTicketFieldsLoaded() {
    MutableLiveData<Boolean> result = new MutableLiveData<>();
    LiveData<Resource<List<TicketField>>> ticketFields = ticketRepository.fetchTicketFields();
    LiveDataUtils.observeForeverSafely(ticketFields, new Observer<Resource<List<TicketField>>>() {
      @Override
      public void onChanged(Resource<List<TicketField>> listResource) {
        if (listResource != null && listResource.status != Status.LOADING) {
          LiveDataUtils.removeObserverSafely(ticketFields, this);
          result.setValue(true);
        }
      }
    });
    return result;
  }

  public boolean isFreshSalesEnabled() {
    return repository.isFreshsalesEnabled();
  }

  /**
   * Two-stage load: properties first, then info for the conversation. Each stage's observer
   * detaches on its first value that is not loading.
   */
  public void loadFcfsDetails(final long conversationId) {
    // With the integration off, no fetch starts, and the view gets details whose feature flag is
    // false.
    if (!FeatureManager.getInstance().isFreshsalesIntegrationEnabled()) {
      FCFSDetails details = new FCFSDetails();
      details.setFeatureEnabled(false);
      fcfsDetails.setValue(details);
      return;
    }

    final LiveData<Resource<FSProperties>> propertiesSource = repository.fetchFreshsalesProperties();
    // Added as a mediator source, so this stage only runs while fcfsDetails has an active
    // observer.
    LiveDataUtils.addSourceSafely(
        fcfsDetails, propertiesSource,
        new Observer<Resource<FSProperties>>() {
          @Override
          public String toString() {
            return "UserProfileViewModel_freshSalesRepoProperties_Observer1";
          }

          @Override
          public void onChanged(Resource<FSProperties> fsPropertiesResource) {
            if (fsPropertiesResource == null || fsPropertiesResource.status != Status.LOADING) {
              fcfsDetails.removeSource(propertiesSource);
            }

            // A null value, an ERROR, or a SUCCESS without data all end with a details object
            // flagged as a response error.
            if (fsPropertiesResource == null ||
                (fsPropertiesResource.status == Status.SUCCESS && fsPropertiesResource.data == null) ||
                fsPropertiesResource.status == Status.ERROR) {
              FCFSDetails details = new FCFSDetails();
              details.setResponseError(true);
              fcfsDetails.setValue(details);
              return;
            }

            final FSProperties properties = fsPropertiesResource.data;
            // Null data that passed the checks above means the properties are not here yet, so
            // this value is skipped.
            if (properties == null) return;
            // The info stage uses observeForever rather than a mediator source, so it runs even if
            // fcfsDetails has no active observer, and it keeps the properties captured from the
            // first stage.
            LiveData<Resource<FSInfo>> liveData =
                repository.fetchFreshsalesInfo(conversationId);
            LiveDataUtils.observeForeverSafely(liveData, new Observer<Resource<FSInfo>>() {
              @Override
              public void onChanged(final Resource<FSInfo> fcfsResp) {
                if (fcfsResp == null || fcfsResp.status != Status.LOADING) {
                  LiveDataUtils.removeObserverSafely(liveData, this);
                }

                if (fcfsResp == null ||
                    (fcfsResp.status == Status.SUCCESS && fcfsResp.data == null) ||
                    fcfsResp.status == Status.ERROR) {
                  FCFSDetails details = new FCFSDetails();
                  details.setResponseError(true);
                  fcfsDetails.setValue(details);
                  return;
                }

                FSInfo info = fcfsResp.data;
                if (info == null) return;

                // FreshSalesDetailsParser combines both stages' data into the value the view sees.
                FCFSDetails details = FreshSalesDetailsParser.buildDetails(properties, info);
                fcfsDetails.setValue(details);
              }
            });
          }
        });
  }

  public void addLead(final com.google.gson.JsonObject leadJson) {
    // The lead is built on the disk I/O executor from the current details; null details or null
    // JSON leave the value unchanged.
    AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
      @Override
      public void run() {
        FCFSDetails details = fcfsDetails.getValue();
        if (details == null || leadJson == null) return;

        FCLead lead =
            FreshSalesDetailsParser.buildLead(leadJson, details.getProperties(), details.getInfo());
        // The list change and setValue go back to the main thread, since setValue must run there.
        // The same details object is re-emitted so observers see the new lead.
        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
          @Override
          public void run() {
            List<FCLead> leads = details.getLeads();
            if (leads == null) leads = new ArrayList<>();
            leads.add(lead);
            fcfsDetails.setValue(details);
          }
        });
      }
    });
  }

  /**
   * Passes false as the third argument to fetchContactInfo on every call.
   */
  public LiveData<Resource<com.google.gson.JsonObject>> fetchLeadData(
      long contactId, Long leadId) {
    return repository.fetchContactInfo(contactId, leadId, false);
  }

  /**
   * Returns the mutable mediator itself, so callers can also set values on it.
   */
  public MediatorLiveData<FCFSDetails> getFcfsDetails() {
    return fcfsDetails;
  }
}
