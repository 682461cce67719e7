/*
 * Backs a screen that shows conversation properties in a WebView form. The constructor reads the
 * conversation, action and flags from a Bundle, loadForm fetches the form definition from the
 * repository and emits it as JSON, and the build…Script methods produce JavaScript call strings
 * for the page. The page answers through jsBridge, whose methods post the returned JSON to
 * LiveData that the screen observes. loadForm's observer fills customFieldNames, which
 * normalizeConversationProperties later reads, so the form should have emitted before normalizing;
 * normalizing also sets the status that isStatusResolved reads. Edited values go back to the
 * server through updateConversationProperties.
 */
package com.freshchat.agent.android.viewmodel;

import bridge.JavascriptBridge;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.freshchat.agent.android.freshdesk.model.ConversationMeta;
import com.freshchat.agent.android.repository.AccountRepository;
import com.freshchat.agent.android.repository.ConversationRepository;
import com.freshchat.agent.android.reqres.model.ConversationPropertyForm;
import com.freshchat.agent.android.reqres.model.GenericResponse;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.parser.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.hotline.network.Resource;
import app.hotline.network.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConversationPropertiesViewModel extends BaseViewModel {

  private final ConversationRepository conversationRepository;
  private AccountRepository hotlineRepository;

  /**
   * Names of form fields whose type is 5; rebuilt on each form emission and used by
   * normalizeConversationProperties to default absent values to false.
   */
  private List<String> customFieldNames = new ArrayList<>();
  /**
   * The current form source and its forever observer, kept together so loadForm and onCleared can
   * detach them.
   */
  private LiveData<ConversationPropertyForm> formSource;
  private Observer<ConversationPropertyForm> formObserver;
  private final String propertyJson;
  /**
   * Selects the TicketAction, which drives the title and which fields loadForm marks editable; 0
   * when no Bundle is given.
   */
  private final int actionId;
  private final ConversationMeta conversationMeta;
  private final long hostUserId;
  private String groupName;
  private String agentName;
  private boolean convUpdateDisabled;
  private final String title;

  private final MutableLiveData<String> formLiveData = new MutableLiveData<>();
  private final MutableLiveData<String> propertiesValuesLiveData = new MutableLiveData<>();
  private final MutableLiveData<String> formValuesLiveData = new MutableLiveData<>();
  /**
   * Public and replaced wholesale by setFormValues; the getter returns this same map instance.
   */
  public Map<String, Object> formValues = new HashMap<>();
  public Map<String, Object> conversationProperties = new HashMap<>();
  private final long conversationId;
  private String conversationStatus;
  private long groupId;
  private long agentId;
  /**
   * Set on the first getUpdatedPropertyValuesLiveData call so the initial null is posted only
   * once; the bridge also sets it.
   */
  private boolean formRequested;
  /**
   * Last non-blank JSON posted by the bridge, used to drop repeated identical payloads.
   */
  private String lastPropertiesValues;
  private boolean ticketCreationMandatory;

  public ConversationPropertiesViewModel(
      Application application,
      Bundle bundle,
      ConversationRepository conversationRepository
  ) {
    super(application);
    this.conversationRepository = conversationRepository;
    hotlineRepository = AccountRepository.getInstance(application);
    // Without a Bundle every field falls back to zero, null or false, and the title uses the same
    // resource as the non-ticket, non-resolve case.
    if (bundle != null) {
      propertyJson = bundle.getString("EXTRAS_CONV_PROPERTY");
      conversationId = bundle.getLong("EXTRA_CONVERSATION_ID");
      actionId = bundle.getInt("EXTRA_ACTION_ID");
      // Checked with containsKey so an absent key explicitly yields null.
      conversationMeta = bundle.containsKey("EXTRA_CONV_META") ? bundle.getParcelable("EXTRA_CONV_META") : null;
      hostUserId = bundle.getLong("EXTRA_CONV_HOST_USER_ID");
      groupName = bundle.getString("EXTRA_CONV_GROUP");
      agentName = bundle.getString("EXTRA_CONV_AGENT");
      groupId = bundle.getLong("EXTRA_GROUP_ID");
      agentId = bundle.getLong("EXTRA_AGENT_ID");
      convUpdateDisabled = bundle.getBoolean("EXTRA_DISABLE_CONV_UPDATE");
      ticketCreationMandatory = bundle.getBoolean("EXTRA_IS_TICKET_CREATION_MANDATORY");

      // Title precedence: either ticket action first, then RESOLVE, else the default resource.
      if (isTicketAction()) {
        this.title = application.getString(2131886123);
      } else {
        this.title =
            isResolveAction() ?
                application.getString(2131886131)
                : application.getString(2131886130);
      }
    } else {
      propertyJson = null;
      conversationId = 0;
      actionId = 0;
      title = application.getString(2131886130);
      conversationMeta = null;
      hostUserId = 0;
      groupName = null;
      agentName = null;
      groupId = 0;
      agentId = 0;
      convUpdateDisabled = false;
      ticketCreationMandatory = false;
    }
  }

  @Nullable
  public String getAppKey() {
    return hotlineRepository.getAccountUrl();
  }

  public String buildFormValuesScript() {
    // Produces getFormValuesWithOutValidation('Android'); the page answers through
    // jsBridge.getFormValuesWithOutValidation.
    return buildScriptCall("getFormValuesWithOutValidation", "Android");
  }

  public LiveData<String> getFormValuesJsonLiveData() {
    return formValuesLiveData;
  }

  public LiveData<String> getUpdatedPropertyValuesLiveData() {
    // Only the first call posts null, so observers get an initial value; later calls just return
    // the same LiveData.
    if (!formRequested) {
      formRequested = true;
      // emit an initial empty value
      propertiesValuesLiveData.postValue(null);
    }
    return propertiesValuesLiveData;
  }

  public String getGroupIdString() {
    return String.valueOf(groupId);
  }

  public String getGroupName() {
    return groupName;
  }

  public Map<String, Object> getConversationProperties() {
    return conversationProperties;
  }

  public ConversationDetailViewModel.TicketAction getAction() {
    return ConversationDetailViewModel.TicketAction.get(actionId);
  }

  public String getTitle() {
    return title;
  }

  public String buildUpdatedValuesScript() {
    // Produces getUpdatedConversationPropertiesValues('Android'), answered through the bridge
    // method of the same name.
    return buildScriptCall("getUpdatedConversationPropertiesValues", "Android");
  }

  public boolean isStatusResolved() {
    // Reads the status captured by normalizeConversationProperties, which must have run first
    // because conversationStatus starts out null.
    return conversationStatus.equals("2");
  }

  public boolean isTicketCreationMandatory() {
    return ticketCreationMandatory;
  }

  public boolean isMandatoryResolved() {
    // True only when properties exist, the ticket flag was set in the Bundle, and the status
    // entry's string form is exactly Resolved.
    return CollectionUtils.isNotEmptyMap(getConversationProperties())
        && isTicketCreationMandatory()
        && "Resolved".equals(String.valueOf(getConversationProperties().get("status")));
  }

  public boolean isAppendTicketAction() {
    return actionId == ConversationDetailViewModel.TicketAction.FILL_MANDATORY_PROPERTIES_AND_APPEND_TICKET.getActionId();
  }

  public boolean isCreateTicketAction() {
    return actionId == ConversationDetailViewModel.TicketAction.FILL_MANDATORY_PROPERTIES_AND_CREATE_TICKET.getActionId();
  }

  public boolean isResolveAction() {
    return actionId == ConversationDetailViewModel.TicketAction.RESOLVE.getActionId();
  }

  public boolean isTicketAction() {
    return isAppendTicketAction() || isCreateTicketAction();
  }

  /**
   * Methods annotated with JavascriptInterface are called from page JavaScript on a thread other
   * than the main one, hence postValue rather than setValue.
   */
  @SuppressLint("UnsafeOptInUsageError") public JavascriptBridge jsBridge = new JavascriptBridge() {
    @SuppressLint("UnsafeOptInUsageError") @JavascriptInterface public void getFormValuesWithOutValidation(String json) {
      try {
        // A blank reply is posted as an empty string, never as null.
        if (StringUtils.isBlank(json)) {
          formValuesLiveData.postValue("");
        } else {
          formValuesLiveData.postValue(json);
        }
      } catch (Exception exception) {
        CrashReporter.recordException(exception);
      }
    }

    @SuppressLint("UnsafeOptInUsageError")
    @JavascriptInterface public void getUpdatedConversationPropertiesValues(final String json) {
      formRequested = true;
      try {
        // Blank replies post null but leave lastPropertiesValues unchanged, so the next non-blank
        // reply is compared with the last non-blank one.
        if (StringUtils.isBlank(json)) {
          formRequested = true;
          propertiesValuesLiveData.postValue(null);
        } else if (StringUtils.notEqualsNullSafe(json, lastPropertiesValues)) {
          formRequested = true;
          propertiesValuesLiveData.postValue(json);
          lastPropertiesValues = json;
        }
      } catch (Exception exception) {
        CrashReporter.recordException(exception);
      }
    }
  };

  public LiveData<String> loadForm() {
    // Detach the previous forever observer first so repeated loadForm calls do not stack observers
    // on old sources.
    if (formSource != null) {
      LiveDataUtils.removeObserverSafely(formSource, formObserver);
    }
    formSource = conversationRepository.getConversationPropertyForm();
    LiveDataUtils.observeForeverSafely(formSource,
        formObserver = new Observer<ConversationPropertyForm>() {
      @Override public void onChanged(@Nullable ConversationPropertyForm form) {
        // Cleared on every emission so names from an earlier form do not linger.
        customFieldNames.clear();
        if (form != null && !CollectionUtils.isEmptyCollection(form.getFields())) {
          List<Map<String, Object>> fields = form.getFields();
          for (Map<String, Object> field : fields) {
            if (CollectionUtils.isNotEmptyMap(field)) {
              // For ticket and resolve actions only the Status field is locked and other fields
              // keep their received editable value; otherwise editability depends on the Bundle
              // flag.
              if (isTicketAction() || isResolveAction()) {
                if ("Status".equals(field.get("label"))) {
                  field.put("editable", false);
                }
              } else {
                if (isConvUpdateDisabled()) {
                  // With updates disabled only fields whose custom entry is false are locked;
                  // custom fields are left as received.
                  if (Objects.equals(field.get("custom"), false)) {
                    field.put("editable", false);
                  }
                } else {
                  field.put("editable", true);
                }
              }
              // Compared against a Long, so the type value must be a Long 5 to match; an Integer 5
              // would not.
              if (Objects.equals(field.get("type"), (long) 5)) {
                customFieldNames.add(String.valueOf(field.get("name")));
              }

            }
          }
          // Fields were mutated in place above, so the serialized JSON carries the editable flags;
          // setValue is used because LiveData observers run on the main thread.
          String json = GsonProvider.createGson().toJson(fields);
          formLiveData.setValue(json);
        } else {
          // A null form, or one with no fields, emits null.
          formLiveData.setValue(null);
        }
      }
    });
    return formLiveData;
  }

  @Override protected void onCleared() {
    // Removes the forever observer, which would otherwise keep this ViewModel referenced after it
    // is cleared.
    if (formSource != null) {
      LiveDataUtils.removeObserverSafely(formSource, formObserver);
    }
    super.onCleared();
  }

  public void setFormValues(Map<String, Object> formValues) {
    this.formValues = formValues;
  }

  public void setConversationProperties(Map<String, Object> conversationProperties) {
    // The caller's map is stored and then edited in place, so a group value of the string 0
    // becomes empty in the caller's map too.
    this.conversationProperties = conversationProperties;
    if (CollectionUtils.isEmptyMap(conversationProperties)) return;
    if ("0".equals(conversationProperties.get("group"))) {
      conversationProperties.put("group", "");
    }
  }

  public boolean isConvUpdateDisabled() {
    return convUpdateDisabled;
  }

  public LiveData<Boolean> updateConversation(long id, Map<String, Object> properties) {
    // The result emits the response's isSuccess on a SUCCESS with data, or false on a null
    // response or ERROR; the observer detaches after either.
    LiveData<Resource<GenericResponse>> liveData = conversationRepository.updateConversationProperties(id, properties);
    final MutableLiveData<Boolean> result = new MutableLiveData<>();
    LiveDataUtils.observeForeverSafely(liveData, new Observer<Resource<GenericResponse>>() {
      @Override public void onChanged(Resource<GenericResponse> response) {
        // LOADING, and SUCCESS without data, leave the observer attached and emit nothing.
        if (response != null && response.status != Status.ERROR) {
          if (response.status == Status.SUCCESS) {
            if (response.data != null) {
              result.setValue(response.data.isSuccess());
              LiveDataUtils.removeObserverSafely(liveData, this);
            }
          }
        } else {
          // missing response or request failed
          result.setValue(false);
          LiveDataUtils.removeObserverSafely(liveData, this);
        }
      }
    });
    return result;
  }

  public LiveData<Boolean> updateConversationProperties(Map<String, Object> properties) {
    return updateConversation(conversationId, properties);
  }

  @Nullable public String constructFormScript(String formData) {
    if (StringUtils.isBlank(formData)) return null;
    // Inserts formData raw, without quotes, giving for example constructForm([{...}]), so it must
    // already be valid JavaScript such as JSON.
    return buildFunctionCall("constructForm", formData);
  }

  public String buildFunctionCall(String name, String params) {
    // Replaces the name placeholder, then the parameter placeholder: name f with params x gives
    // f(x).
    String functionFormat = StringUtils.replaceLiteral("{{function-name}}({{function-parameter}})",
        "{{function-name}}", name);
    return StringUtils.replaceLiteral(functionFormat, "{{function-parameter}}", params);
  }

  public String buildScriptCall(String name, String params) {
    // Same as buildFunctionCall but wraps the parameter in single quotes: f with x gives f('x').
    String functionFormat = StringUtils.replaceLiteral("{{function-name}}('{{function-parameter}}')",
        "{{function-name}}", name);
    return StringUtils.replaceLiteral(functionFormat, "{{function-parameter}}", params);
  }

  public String getAgentName() {
    return agentName;
  }

  public long getHostUserId() {
    return hostUserId;
  }

  public ConversationMeta getConversationMeta() {
    return conversationMeta;
  }

  @Nullable public String normalizeConversationProperties() {
    Map<String, Object> propertyMap = new Gson().fromJson(propertyJson,
        new TypeToken<HashMap<String, Object>>(){}.getType());
    // With no properties the original JSON is returned unchanged and conversationStatus is not
    // set.
    if (CollectionUtils.isEmptyMap(propertyMap)) {
      return propertyJson;
    }
    // Custom fields collected by loadForm that are absent or null get false; a type-5 field named
    // x missing from the JSON is emitted as x:false.
    for (String label : customFieldNames) {
      if (propertyMap.get(label) == null) {
        propertyMap.put(label, false);
      }
    }
    // Records the status for isStatusResolved; the map must contain a status entry at this point.
    conversationStatus = propertyMap.get("status").toString();
    return GsonProvider.createGson().toJson(propertyMap);
  }

  public Map<String, Object> getFormValues() {
    return formValues;
  }
}
