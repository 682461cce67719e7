/*
 * Process-wide singleton that talks to the Freshdesk endpoints and caches ticket property metadata
 * in memory. Each network operation is an anonymous NetworkBoundResource whose "database" is a
 * field, so loadFromDb only returns what saveCallResult stored. fetchTicketFields sorts the
 * property response, fills in selected values and adds default subject and description fields
 * before storing it in ticketFields. Lookups such as findField, getStatusName and the agent
 * choices then read clones of that cache. The config queries answer from the cache when it exists,
 * or else start fetchTicketFields and emit once it stops loading.
 */
package com.freshchat.agent.android.freshdesk;

import app.hotline.network.ApiResponse;
import app.hotline.network.AppExecutors;
import app.hotline.network.NetworkBoundResource;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.freshchat.agent.android.freshdesk.model.AppendConvToTicketResponse;
import com.freshchat.agent.android.freshdesk.model.AppendTicketRequest;
import com.freshchat.agent.android.freshdesk.model.Choice;
import com.freshchat.agent.android.freshdesk.model.FieldLevel;
import com.freshchat.agent.android.freshdesk.model.FreshdeskGroup;
import com.freshchat.agent.android.freshdesk.model.GroupInfoResponse;
import com.freshchat.agent.android.freshdesk.model.Ticket;
import com.freshchat.agent.android.freshdesk.model.TicketCreationRequest;
import com.freshchat.agent.android.freshdesk.model.TicketCreationResponse;
import com.freshchat.agent.android.freshdesk.model.TicketField;
import com.freshchat.agent.android.freshdesk.model.TicketFieldResponse;
import com.freshchat.agent.android.freshdesk.model.TicketsListResponse;
import com.freshchat.agent.android.repository.BaseRepository;
import com.freshchat.agent.android.util.TicketUrlUtils;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.helper.FeatureManager;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.CrashReporter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import constants.TicketFieldKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TicketRepository extends BaseRepository {

  /**
   * volatile so the double-checked locking in getInstance publishes a fully constructed instance
   * to other threads.
   */
  private static volatile TicketRepository instance;

  private FreshdeskApi api2;

  private TicketFieldResponse ticketFields;

  private TicketRepository(Context context) {
    super(context);
  }

  /**
   * Only the context from the first call is used; later calls get the same instance whatever
   * context they pass, until clearCache resets it.
   */
  public static TicketRepository getInstance(Context context) {
    if (instance == null) {
      synchronized (TicketRepository.class) {
        if (instance == null) {
          instance = new TicketRepository(context);
        }
      }
    }
    return instance;
  }

  /**
   * Resolves an agent id against the choices of the cached agent field, returning null when the
   * fields are not loaded yet or no choice matches.
   */
  private Choice findAgentChoice(long agentId) {
    TicketField ticketField = findField(TicketFieldKey.AGENT_ID.getName());
    return findChoiceById(ticketField, agentId);
  }

  /**
   * Matches the decimal string form of the id against each choice identifier; for example, 42
   * matches identifier "42" but not "042". getStatusName uses it for status ids too.
   */
  private Choice findChoiceById(TicketField ticketField, long agentId) {
    if (ticketField == null) {
      return null;
    }
    if (CollectionUtils.isNotEmptyCollection(ticketField.getChoices())) {
      for (Choice choice : ticketField.getChoices()) {
        if (StringUtils.equalsNullSafe(choice.getIdentifier(), String.valueOf(agentId))) {
          return choice;
        }
      }
    }

    return null;
  }

  /**
   * Builds the Retrofit service lazily on first use and reuses it afterwards.
   */
  private FreshdeskApi getApi2() {
    if (api2 == null) {
      api2 = getDefaultApi().create(FreshdeskApi.class);
    }
    return api2;
  }

  /**
   * Walks down the chain of selected choices for up to three levels and stops at the first level
   * with nothing selected; for example, selected "A" with selected child "A1" and no selected
   * grandchild gives category_val=A and subcategory_val=A1, with no item_val.
   */
  private HashMap<String, String> buildCategoryMap(List<Choice> choices) {
    HashMap<String, String> valueMap = new HashMap<>();
    Choice primaryChoice = findSelectedChoice(choices);
    if (primaryChoice != null) {
      valueMap.put("category_val", primaryChoice.getIdentifier());
      Choice secondaryChoice = findSelectedChoice(primaryChoice.getChoices());
      if (secondaryChoice != null) {
        valueMap.put("subcategory_val", secondaryChoice.getIdentifier());
        Choice tertiaryChoice = findSelectedChoice(secondaryChoice.getChoices());
        if (tertiaryChoice != null) {
          valueMap.put("item_val", tertiaryChoice.getIdentifier());
        }
      }
    }

    return valueMap;
  }

  /**
   * The first selected choice in list order wins, and a null or empty list gives null.
   */
  private Choice findSelectedChoice(List<Choice> choices) {
    if (CollectionUtils.isNotEmptyCollection(choices)) {
      for (Choice choice1 : choices) {
        if (choice1.isSelected()) {
          return choice1;
        }
      }
    }
    return null;
  }

  private ArrayList<TicketField> copyFields(TicketFieldResponse ticketFieldResponse) {
    // Always return clones so callers cannot modify the cached fields
    ArrayList<TicketField> ticketFieldsCopy = new ArrayList<>();

    // A null response or one with no fields yields an empty list rather than null, so callers can
    // iterate without checks.
    if (ticketFieldResponse != null) {
      List<TicketField> ticketFields = ticketFieldResponse.getTicketFields();

      if (CollectionUtils.isNotEmptyCollection(ticketFields)) {
        for (TicketField ticketField : ticketFields) {
          ticketFieldsCopy.add(ticketField.clone());
        }
      }
    }

    return ticketFieldsCopy;
  }

  /**
   * Copies the server-side selection into the field's value fields, so forms start out showing the
   * preselected answers.
   */
  private void applySelectedValues(TicketField ticketField) {
    if (ticketField == null) {
      return;
    }
    List<Choice> choices = ticketField.getChoices();
    if (CollectionUtils.isNotEmptyCollection(choices)) {
      // A flat field with no levels takes the identifier of its first selected choice as its value
      // and stops here.
      if (!CollectionUtils.isNotEmptyCollection(ticketField.getFieldLevels())) {
        for (Choice choice : choices) {
          if (choice.isSelected()) {
            ticketField.setValue(choice.getIdentifier());
            break;
          }
        }
        return;
      }
      HashMap<String, String> valueMap = buildCategoryMap(ticketField.getChoices());
      if (CollectionUtils.isNotEmptyCollection(ticketField.getFieldLevels())) {
        // Keys missing from the map come back as null, so levels below the deepest selection are
        // set to null.
        String primaryCat = valueMap.get("category_val");
        String secondaryCat = valueMap.get("subcategory_val");
        String tertiaryCat = valueMap.get("item_val");
        for (FieldLevel fieldLevel : ticketField.getFieldLevels()) {
          // Levels 1 to 3 take the category, subcategory and item values in turn; a level with any
          // other number keeps its value.
          switch (fieldLevel.getLevel()) {
            case 1:
              fieldLevel.setValue(primaryCat);
              break;
            case 2:
              fieldLevel.setValue(secondaryCat);
              break;
            case 3:
              fieldLevel.setValue(tertiaryCat);
              break;
          }
        }
      }
    }
  }

  /**
   * Gives the account name from the cached properties response, or null until fetchTicketFields
   * has stored one.
   */
  public String getResponseId() {
    if (ticketFields == null) {
      return null;
    }

    return ticketFields.getAccountName();
  }

  public String getChoiceName(long agentId) {
    Choice agentChoice = findAgentChoice(agentId);

    if (agentChoice != null) {
      return agentChoice.getDisplayName();
    }

    return null;
  }

  /**
   * Builds a fresh list each call, and the field it reads is a clone, so changing the returned
   * choices does not touch the cache.
   */
  public List<Choice> getAgentChoices() {
    List<Choice> choices = new ArrayList<>();
    TicketField ticketField = findField(TicketFieldKey.AGENT_ID.getName());

    if (ticketField != null) {
      choices.addAll(ticketField.getChoices());
    }
    return choices;
  }

  /**
   * Maps each agent id of the group to the matching agent choice, skipping ids without a match; an
   * id that is not a number, such as "x", throws on parsing and is reported and skipped, while the
   * others are still added.
   */
  public List<Choice> getGroupChoices(FreshdeskGroup freshdeskGroup) {
    List<Choice> choices = new ArrayList<>();

    if (freshdeskGroup == null || CollectionUtils.isEmptyCollection(freshdeskGroup.getAgentIds())) {
      return choices;
    }

    for (String agentId : freshdeskGroup.getAgentIds()) {
      try {
        Choice agentChoice = findAgentChoice(Long.parseLong(agentId));
        if (agentChoice != null) {
          choices.add(agentChoice);
        }
      } catch (Exception e) {
        CrashReporter.recordException(e);
        Log.e("HOTLINE", e.toString());
      }
    }
    return choices;
  }

  /**
   * Always fetches; the cached response lives in this anonymous instance, so each call starts
   * empty. The limit is fixed at 10, and the appId query parameter is filled from getUserId().
   */
  public LiveData<Resource<List<Ticket>>> getTickets(final long userId) {
    return new NetworkBoundResource<List<Ticket>, TicketsListResponse>(AppExecutors.getInstance()) {
      TicketsListResponse cachedResponse = null;

      @Override
      protected void saveCallResult(TicketsListResponse item) {
        cachedResponse = item;
      }

      @Override
      protected boolean shouldFetch(List<Ticket> data) {
        return true;
      }

      @Override
      protected LiveData<List<Ticket>> loadFromDb() {
        MutableLiveData<List<Ticket>> data = new MutableLiveData<>();
        if (cachedResponse != null) {
          data.setValue(cachedResponse.getTickets());
        } else {
          data.setValue(null);
        }
        return data;
      }

      @Override
      protected LiveData<ApiResponse<TicketsListResponse>> createCall() {
        return getApi2().getTickets(userId, 10, getUserId());
      }

      // Every failed fetch is routed to notifyUnauthorised, whatever the cause.
      @Override
      protected void onFetchFailed() {
        notifyUnauthorised();
      }
    }.getResult();

  }

  /**
   * cachedGroup starts null for each call, so the first shouldFetch check fetches. A response
   * without a group leaves it null.
   */
  public LiveData<Resource<FreshdeskGroup>> getGroup(final long groupId) {
    return new NetworkBoundResource<FreshdeskGroup, GroupInfoResponse>(AppExecutors.getInstance()) {
      private FreshdeskGroup cachedGroup = null;

      @Override
      protected void saveCallResult(GroupInfoResponse item) {
        if (item != null && item.getGroup() != null) {
          cachedGroup = item.getGroup();
        }
      }

      @Override
      protected boolean shouldFetch(FreshdeskGroup data) {
        return data == null;
      }

      @Override
      protected LiveData<FreshdeskGroup> loadFromDb() {
        MutableLiveData<FreshdeskGroup> data = new MutableLiveData<>();
        data.setValue(cachedGroup);
        return data;
      }

      @Override
      protected LiveData<ApiResponse<GroupInfoResponse>> createCall() {
        return getApi2().getGroup(groupId);
      }

      @Override
      protected void onFetchFailed() {
        notifyUnauthorised();
      }
    }.getResult();
  }

  /**
   * Looks up a status id among the status field's choices and returns its display name, or null
   * when the field or choice is missing.
   */
  public String getStatusName(long statusId) {
    TicketField ticketField = findField(TicketFieldKey.STATUS.getName());
    Choice choice = findChoiceById(ticketField, statusId);

    if (choice != null) {
      return choice.getDisplayName();
    }
    return null;
  }

  /**
   * Copies every cached field on each call, so the returned field is a clone and edits to it never
   * reach the cache; it returns null before fields are loaded.
   */
  public TicketField findField(String key) {
    List<TicketField> ticketFields = copyFields(this.ticketFields);
    for (TicketField ticketField : ticketFields) {
      if (StringUtils.equalsNullSafe(key, ticketField.getName())) {
        return ticketField;
      }
    }
    return null;
  }

  /**
   * Fetches only when the cached copy is empty. A response whose field list is empty gets no
   * default fields, so it caches as empty and every later call fetches again.
   */
  public LiveData<Resource<List<TicketField>>> fetchTicketFields() {
    return new NetworkBoundResource<List<TicketField>, TicketFieldResponse>(AppExecutors.getInstance()) {
      @Override
      protected void saveCallResult(TicketFieldResponse item) {
        // The response is prepared before it is assigned, so findField and copyFields only ever
        // see the sorted and padded field list.
        prepareFields(item);
        ticketFields = item;
      }

      @Override
      protected boolean shouldFetch(List<TicketField> data) {
        return CollectionUtils.isEmptyCollection(data);
      }

      @Override
      protected LiveData<List<TicketField>> loadFromDb() {
        MutableLiveData<List<TicketField>> data = new MutableLiveData<>();
        if (ticketFields != null) {
          data.setValue(copyFields(ticketFields));
        }
        return data;
      }

      @Override
      protected LiveData<ApiResponse<TicketFieldResponse>> createCall() {
        return getApi2().getProperties();
      }

      @Override
      protected void onFetchFailed() {
        notifyUnauthorised();
      }

      // Resulting order: the added subject (only when the response has none), then the added
      // description, then the server fields sorted by position. A server subject keeps its sorted
      // place and is marked as selected in Freshchat.
      private void prepareFields(TicketFieldResponse ticketFieldResponse) {
        if (ticketFieldResponse == null) {
          return;
        }
        boolean subjectEncountered = false;
        List<TicketField> ticketFields = ticketFieldResponse.getTicketFields();
        if (CollectionUtils.isNotEmptyCollection(ticketFields)) {
          // Sorting and the later inserts change the response's own list in place, so that list
          // has to be mutable.
          Collections.sort(ticketFields, new TicketFieldComparator());
          for (TicketField ticketField : ticketFields) {
            applySelectedValues(ticketField);
            if (TicketFieldKey.get(ticketField.getName()) == TicketFieldKey.SUBJECT) {
              ticketField.setSelectedInFreshchat(true);
              subjectEncountered = true;
            }
          }

          // A default description field is always added at the top
          TicketField descriptionProp = new TicketField();
          descriptionProp.setType("default_description");
          descriptionProp.setName("description");
          descriptionProp.setLabel("Description");
          descriptionProp.setDefaultField(true);
          descriptionProp.setMandatory(false);
          descriptionProp.setSelectedInFreshchat(true);
          // Added after the loop, so the default field is neither sorted nor passed through
          // applySelectedValues.
          ticketFields.add(0, descriptionProp);

          if (!subjectEncountered) {
            // Add a default subject field if the response has none
            TicketField subjectProp = new TicketField();
            subjectProp.setType("default_subject");
            subjectProp.setName("subject");
            subjectProp.setLabel("Subject");
            subjectProp.setDefaultField(true);
            subjectProp.setMandatory(false);
            subjectProp.setSelectedInFreshchat(true);
            // Inserted at index 0 after the description, so the subject ends up first.
            ticketFields.add(0, subjectProp);
          }
        }
      }
    }.getResult();
  }

  /**
   * Both the feature flag and the V2 URL setting must be on; either one off gives false.
   */
  public boolean isFeatureEnabled() {
    final boolean isFreshDeskEnabled = FeatureManager.getInstance().isFreshdeskIntegrationEnabled();
    final boolean isFreshDeskV2 = TicketUrlUtils.isFreshdeskV2Enabled();

    return isFreshDeskEnabled && isFreshDeskV2;
  }

  /**
   * Answers immediately when the config is cached. Otherwise it fetches the fields and emits once
   * the result stops loading. An error or missing config gives false. The returned LiveData has no
   * value until then. The description is required unless the config makes it optional on ticket
   * creation.
   */
  public LiveData<Boolean> isDescriptionRequired() {
    MutableLiveData<Boolean> result = new MutableLiveData<>();
    if (ticketFields != null && ticketFields.getConversationPropsConfig() != null) {
      result.setValue(!ticketFields.getConversationPropsConfig().isOptionalOnTicketCreation());
    } else {
      LiveData<Resource<List<TicketField>>> source = fetchTicketFields();
      LiveDataUtils.observeForeverSafely(source, new Observer<Resource<List<TicketField>>>() {
        @Override
        public void onChanged(Resource<List<TicketField>> ticketFieldResource) {
          if (ticketFieldResource != null && ticketFieldResource.status != Status.LOADING) {
            // Removed on the first non-loading value, so the forever observer does not stay
            // attached and the result is set only once.
            LiveDataUtils.removeObserverSafely(source, this);
            if (ticketFieldResource.status == Status.SUCCESS) {
              // Reads the repository field rather than the resource data, because the config lives
              // on the cached response and the resource only carries cloned fields.
              if (ticketFields != null && ticketFields.getConversationPropsConfig() != null) {
                result.setValue(!ticketFields.getConversationPropsConfig().isOptionalOnTicketCreation());
              } else {
                result.setValue(false);
              }
            } else {
              result.setValue(false);
            }
          }
        }
      });
    }
    return result;
  }

  /**
   * Follows the same cache-or-fetch pattern without needing a conversation config. It gives the
   * cached flag, or false when the fetch fails or nothing got cached. Until a fetch finishes, the
   * LiveData has no value.
   */
  public LiveData<Boolean> isFdTicketMandatoryToResolve() {
    MutableLiveData<Boolean> result = new MutableLiveData<>();
    if (ticketFields != null) {
      result.setValue(ticketFields.isFdTicketMandatoryToResolve());
    } else {
      LiveData<Resource<List<TicketField>>> source = fetchTicketFields();
      LiveDataUtils.observeForeverSafely(source, new Observer<Resource<List<TicketField>>>() {
        @Override
        public void onChanged(Resource<List<TicketField>> ticketFieldResource) {
          if (ticketFieldResource != null && ticketFieldResource.status != Status.LOADING) {
            LiveDataUtils.removeObserverSafely(source, this);
            if (ticketFieldResource.status == Status.SUCCESS && ticketFields != null) {
              result.setValue(ticketFields.isFdTicketMandatoryToResolve());
            } else {
              result.setValue(false);
            }
          }
        }
      });

    }

    return result;
  }

  /**
   * Same pattern as isDescriptionRequired: true when the config makes conversation properties
   * optional on ticket creation, so the mandatory ones can be skipped. Failure gives false.
   */
  public LiveData<Boolean> shouldSkipMandatoryProperties() {
    MutableLiveData<Boolean> result = new MutableLiveData<>();
    if (ticketFields != null && ticketFields.getConversationPropsConfig() != null) {
      result.setValue(ticketFields.getConversationPropsConfig().isOptionalOnTicketCreation());
    } else {
      LiveData<Resource<List<TicketField>>> source = fetchTicketFields();
      LiveDataUtils.observeForeverSafely(source, new Observer<Resource<List<TicketField>>>() {
        @Override
        public void onChanged(Resource<List<TicketField>> ticketFieldResource) {
          if (ticketFieldResource != null && ticketFieldResource.status != Status.LOADING) {
            LiveDataUtils.removeObserverSafely(source, this);
            // Any failure, missing cache or missing config makes this conjunction false.
            result.setValue(ticketFieldResource.status == Status.SUCCESS && ticketFields != null
                    && ticketFields.getConversationPropsConfig() != null
                    && ticketFields.getConversationPropsConfig().isOptionalOnTicketCreation());
          }
        }
      });
    }
    return result;
  }

  /**
   * Only drops the singleton reference, so the next getInstance builds a new repository with empty
   * caches, while code still holding the old instance keeps its data.
   */
  @Override
  public boolean clearCache() {
    instance = null;
    return true;
  }

  /**
   * Posts the note with shouldResolve and isUserAction always true. isResolveConversation is sent
   * as propertiesRequired, and success becomes TRUE once any response is saved, whatever it
   * contains.
   */
  public LiveData<Resource<Boolean>> appendNote(final long conversationId, final long ticketId, final String propertiesJson, final boolean isResolveConversation) {
    return new NetworkBoundResource<Boolean, AppendConvToTicketResponse>(AppExecutors.getInstance()) {
      Boolean success = null;

      @Override
      protected void saveCallResult(AppendConvToTicketResponse item) {
        success = Boolean.TRUE;
      }

      @Override
      protected boolean shouldFetch(Boolean data) {
        return true;
      }

      @Override
      protected LiveData<Boolean> loadFromDb() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        data.setValue(success);
        return data;
      }

      @Override
      protected LiveData<ApiResponse<AppendConvToTicketResponse>> createCall() {
        AppendTicketRequest request = new AppendTicketRequest();

        // Parsing happens when the call is created, so null JSON sends a null property map and
        // malformed JSON throws Gson's JsonSyntaxException here.
        request.setConversationProperties(new Gson().fromJson(propertiesJson, new TypeToken<HashMap<String, Object>>() {}.getType()));

        return getApi2().addNote(conversationId, ticketId, true, true, isResolveConversation, request);
      }

      @Override
      protected void onFetchFailed() {
        notifyUnauthorised();
      }
    }.getResult();
  }

  /**
   * isResolveConversation is sent as the propertiesRequired flag, and the request is sent exactly
   * as given.
   */
  public LiveData<Resource<TicketCreationResponse>> createTicket(final TicketCreationRequest request, final boolean isResolveConversation) {
    return new NetworkBoundResource<TicketCreationResponse, List<TicketCreationResponse>>(AppExecutors.getInstance()) {
      TicketCreationResponse cachedResponse = null;

      @Override
      protected void saveCallResult(List<TicketCreationResponse> item) {
        // The first element is the result. An empty list becomes a synthetic response flagged as
        // resolved without a ticket, and a null body leaves the result null.
        if (CollectionUtils.isNotEmptyCollection(item)) {
          cachedResponse = item.get(0);
        } else if (item != null) {
          TicketCreationResponse fakeResponse = new TicketCreationResponse();
          fakeResponse.setConversationResolvedWithoutTicket(true);
          cachedResponse = fakeResponse;
        }
      }

      @Override
      protected boolean shouldFetch(TicketCreationResponse data) {
        return true;
      }

      @Override
      protected LiveData<TicketCreationResponse> loadFromDb() {
        MutableLiveData<TicketCreationResponse> data = new MutableLiveData<>();
        data.setValue(cachedResponse);
        return data;
      }

      @Override
      protected LiveData<ApiResponse<List<TicketCreationResponse>>> createCall() {
        return getApi2().createTicket(isResolveConversation, request);
      }

      @Override
      protected void onFetchFailed() {
        notifyUnauthorised();
      }
    }.getResult();
  }

  /**
   * Orders fields by ascending position; for example, positions 3 and 1 give 2, which is positive,
   * so the field at position 1 sorts first.
   */
  private class TicketFieldComparator implements Comparator<TicketField> {
    @Override
    public int compare(TicketField o1, TicketField o2) {
      return o1.getPosition() - o2.getPosition();
    }
  }
}
