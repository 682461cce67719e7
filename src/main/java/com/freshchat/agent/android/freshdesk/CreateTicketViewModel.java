/*
 * Builds the ticket-creation form from fetched ticket fields, fills values from the user, the
 * conversation and a JSON properties string, and turns the completed form into a ticket-creation
 * request. getTicketFields attaches a FieldsObserver to a MediatorLiveData; that observer drives
 * AutoPopulateTask and then PrefillTask, which calls back into prefillFields, and every stage
 * publishes through that same result. toFieldMap turns the TicketField list into form view models,
 * getGroupChoices refreshes agent choices when the group changes, and createTicket maps each form
 * view model onto the request. The nested enums supply the prefill lookup keys and the names of
 * fields the form hides but the request still describes.
 */
package com.freshchat.agent.android.freshdesk;

import app.hotline.network.Resource;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.form.type.DefaultField;
import app.form.type.DomType;
import app.form.type.FieldType;
import prefill.PrefillType;
import app.form.model.DateTimeFieldViewModel;
import app.form.model.FormFieldViewModel;
import app.form.model.NestedFieldViewModel;
import app.form.model.SingleChoiceFieldViewModel;
import form.FieldFactory;
import form.FormValues;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.exception.DefaultFieldException;
import com.freshchat.agent.android.freshdesk.model.Choice;
import com.freshchat.agent.android.freshdesk.model.ConversationMeta;
import com.freshchat.agent.android.freshdesk.model.FieldLevel;
import com.freshchat.agent.android.freshdesk.model.FreshdeskGroup;
import com.freshchat.agent.android.freshdesk.model.PrefillData;
import com.freshchat.agent.android.freshdesk.model.PrefillWithRequest;
import com.freshchat.agent.android.freshdesk.model.TicketCreationRequest;
import com.freshchat.agent.android.freshdesk.model.TicketCreationResponse;
import com.freshchat.agent.android.freshdesk.model.TicketField;
import com.freshchat.agent.android.freshdesk.model.TicketFieldsToBeFilled;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.repository.UserRepository;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.CountryCodeResolver;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.DateUtils;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.viewmodel.TicketViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Uses the inherited ticketRepository for fetching fields, groups and choices, finding fields and
 * creating tickets.
 */
public class CreateTicketViewModel extends TicketViewModel {

    /**
     * Package-private so FieldsObserver can load the user by id from it.
     */
    UserRepository repository;

    public CreateTicketViewModel(Application application) {
        super(application);
        this.repository = UserRepository.getInstance(application.getApplicationContext());
    }

    /**
     * Blank input gives null. Otherwise Boolean.valueOf returns true only for "true" in any letter
     * case and false for anything else, so "yes" becomes false rather than null.
     */
    private Boolean parseBoolean(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        try {
            return Boolean.valueOf(value);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Reads a yyyy-MM-dd date in the English locale and re-formats it with
     * DateUtils.isoDateFormatUtc for the request's custom fields. Blank input gives null. Input
     * that fails to parse is reported to CrashReporter and also gives null.
     */
    private String parseDate(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date = df.parse(value);
            return DateUtils.isoDateFormatUtc.format(date);
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        return null;
    }

    /**
     * Blank or non-numeric text gives null instead of throwing, so "42" becomes 42 while "4x", or
     * a number past Long's range, becomes null. createTicket relies on this for its numeric
     * default fields.
     */
    private Long parseLong(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        try {
            return Long.valueOf(value);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Returns a new list with the empty choice from FormValues first and every given choice after
     * it, so null or empty input yields a one-element list. The input list itself is not changed.
     */
    private List<Choice> withDefaultChoice(List<Choice> choices) {
        List<Choice> newChoices = new ArrayList<>();
        // Inserting at index 0 of the still-empty list keeps the empty choice ahead of all real
        // choices.
        newChoices.add(0, FormValues.createEmptyChoice());
        if (CollectionUtils.isNotEmptyCollection(choices)) {
            newChoices.addAll(choices);
        }
        return newChoices;
    }
    /**
     * Builds one form view model from a ticket field through FieldFactory, passing its name,
     * label, current value, type, flags, choices, levels and permission. toFieldMap skips a null
     * result.
     */
    private static FormFieldViewModel buildFieldValue(TicketField ticketField) {
        FormFieldViewModel field = FieldFactory.createField(
            ticketField.getName(),
            ticketField.getLabel(),
            ticketField.getValue(),
            ticketField.getType(),
            ticketField.isMandatory(),
            true,
            ticketField.isDefaultField(),
            ticketField.getChoices(),
            ticketField.getFieldLevels(),
            ticketField.getFieldPermission()
        );
        // Every date-time field is marked touched, whether or not it arrived with a value.
        if (field instanceof DateTimeFieldViewModel) {
            DateTimeFieldViewModel dateTimeFieldViewModel = (DateTimeFieldViewModel) field;
            dateTimeFieldViewModel.setDateTimeTouched(true);
        }
        return field;
    }

    /**
     * Prefill fields with respect to their prefill data.
     *
     * @param fields the fields to be prefilled
     * @param user the user data
     * @return prefilled data
     */
    final List<TicketField> prefillFields(List<TicketField> fields,
                                    User user, ConversationMeta conversationMeta, String properties) {
        // Works in place: each TicketField is changed through setValue, and the same objects are
        // returned in a new list with the input's size and order. Null or empty input gives an
        // empty list. user must not be null, since its maps are read at once; PrefillTask only
        // passes a user whose resource succeeded with data.
        List<TicketField> fieldsToBeSet = new ArrayList<>();
        if (CollectionUtils.isEmptyCollection(fields)) {
            return fieldsToBeSet;
        }
        Map<String, String> userProperties = user.getMeta();
        Map<String, String> userMetaData = UserPrefillKey.getValue(user);
        // Stays an empty map when properties is blank, so the conversation lookup and the property
        // cases below never get null. Otherwise Gson parses the JSON object into a map of keys to
        // values.
        Map<String, Object> propertiesMap = new HashMap<>();
        if (StringUtils.isNotBlank(properties)) {
            Gson gson = new Gson();
            propertiesMap = gson.fromJson(properties, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        }
        // Conversation values come from meta, with agent and group names taken from the parsed
        // properties when those carry them.
        Map<String, String> conversationMetaData = ConversationPrefillKey.getValue(conversationMeta, propertiesMap);
        Map<String,String> iosProperties = user.getDeviceIosMeta();
        // Device meta keys are lower-cased with underscores removed, and each prefill key is
        // normalised the same way before lookup. So a prefill key os_version finds a device entry
        // stored as OS_VERSION or osVersion.
        Map<String,String> finalIosProperties = new HashMap<>();
        if(CollectionUtils.isNotEmptyMap(iosProperties)) {
            for (Map.Entry<String, String> entry : iosProperties.entrySet()) {
                String key = entry.getKey().toLowerCase().replace("_", "");
                String value = entry.getValue();
                finalIosProperties.put(key, value);
            }
        }
        // Same key normalisation as the iOS map, applied to the Android device meta.
        Map<String,String> androidProperties = user.getDeviceAndroidMeta();
        Map<String,String> finalAndroidProperties = new HashMap<>();
        if(CollectionUtils.isNotEmptyMap(androidProperties)) {
            for (Map.Entry<String, String> entry : androidProperties.entrySet()) {
                String key = entry.getKey().toLowerCase().replace("_", "");
                String value = entry.getValue();
                finalAndroidProperties.put(key, value);
            }
        }
        // Same key normalisation again, for the web device meta.
        Map<String,String> webProperties = user.getDeviceWebMeta();
        Map<String,String> finalWebProperties = new HashMap<>();
        if(CollectionUtils.isNotEmptyMap(webProperties)) {
            for (Map.Entry<String, String> entry : webProperties.entrySet()) {
                String key = entry.getKey().toLowerCase().replace("_", "");
                String value = entry.getValue();
                finalWebProperties.put(key, value);
            }
        }
        // A field with prefill data takes its value from the map chosen by its prefill type. A
        // field without it is left unchanged unless it is the subject field. In each map case a
        // missing key makes get return null, and that null replaces the field's current value;
        // only an empty map leaves the value untouched.
        for (TicketField field : fields) {
            PrefillData prefillData = field.getPrefillData();
            if (prefillData != null) {
                PrefillType prefillType = prefillData.getType();
                String prefillKey = prefillData.getKey();
                // Switching on a null prefill type throws, so prefill data must carry a type.
                switch (prefillType) {
                    case USER_PROPERTIES:
                        if (CollectionUtils.isNotEmptyMap(userProperties)) {
                            field.setValue(userProperties.get(prefillData.getKey()));
                        }
                        break;
                    case USER_META:
                        if (CollectionUtils.isNotEmptyMap(userMetaData)) {
                            // The country value is passed through
                            // CountryCodeResolver.getCountryName, so the field receives a country
                            // name rather than the value stored on the user.
                            if (UserPrefillKey.COUNTRY.key.equals(prefillData.getKey())) {
                                field.setValue(CountryCodeResolver.getInstance().getCountryName(userMetaData.get(prefillData.getKey())));
                            } else {
                                field.setValue(userMetaData.get(prefillData.getKey()));
                            }
                        }
                        break;
                    case CONVERSATION_META:
                        if (CollectionUtils.isNotEmptyMap(conversationMetaData)) {
                            field.setValue(conversationMetaData.get(prefillData.getKey()));
                        }
                        break;
                    case IOS_META:
                        if(CollectionUtils.isNotEmptyMap(finalIosProperties)) {
                            field.setValue(finalIosProperties.get(prefillKey.toLowerCase().replace("_", "")));
                        }
                        break;
                    case ANDROID_META:
                        if(CollectionUtils.isNotEmptyMap(finalAndroidProperties)) {
                            field.setValue(finalAndroidProperties.get(prefillKey.toLowerCase().replace("_", "")));
                        }
                        break;
                    case WEB_META:
                        // A blank prefill key leaves the field untouched in this case.
                        if(CollectionUtils.isNotEmptyMap(finalWebProperties) && StringUtils.isNotBlank(prefillKey)){
                            field.setValue(finalWebProperties.get(prefillKey.toLowerCase().replace("_", "")));
                        }
                        break;
                    case CONVERSATION_PROPERTIES_CUSTOM:
                    case CONVERSATION_PROPERTIES_DEFAULT:
                        // Property keys are looked up exactly as given, without the normalisation
                        // used for device meta.
                        if (CollectionUtils.isNotEmptyMap(propertiesMap)) {
                            field.setValue(propertiesMap.get(prefillKey));
                        }
                        // Falls through: checkbox fields then take the prefill value itself
                    default:
                        // Reached by the two property cases and by any prefill type without its
                        // own case. A CUSTOM_CHECKBOX field takes prefillData's own value,
                        // overriding any property value just set.
                        FieldType fieldType = FieldType.get(field.getType());
                        if (fieldType == FieldType.CUSTOM_CHECKBOX) {
                            field.setValue(prefillData.getValue());
                        }
                        break;
                }
            } else {
                // Prefill subject line
                if (StringUtils.equalsNullSafe(field.getName(), DefaultField.SUBJECT.getName())) {
                    String subjectName = null;
                    // For a generated name the email's local part is used, provided the email
                    // splits into exactly two parts on @. So name@host gives "name", while a blank
                    // email, one with no @, or a@b@c gives no name.
                    if(user.isNameGenerated()) {
                        String email = user.getEmail();
                        String emailDom = null;
                        if(StringUtils.isNotBlank(email)){
                            String[] emailParts = email.split("@");
                            if(emailParts.length == 2) {
                                emailDom = emailParts[0];
                            }
                        }
                        if (StringUtils.isNotBlank(emailDom)) {
                            subjectName = emailDom;
                        }
                    } else {
                        subjectName = UserHelper.joinNames(user.getFirstName(), user.getLastName());
                    }
                    String subjectValue;
                    if (StringUtils.isNotBlank(subjectName)) {
                        subjectValue = getApplication().getString(R.string.ticket_subject_with_user_name_format)
                                           .replace(getApplication().getString(R.string.ticket_subject_user_name_tag), subjectName);
                    } else {
                        subjectValue = getApplication().getString(R.string.ticket_subject_without_user_name_format);
                    }
                    field.setValue(subjectValue);
                }
            }
            fieldsToBeSet.add(field);
        }
        return fieldsToBeSet;
    }

    /**
     * LinkedHashMap keeps input order, and each view model is keyed by the ticket field's name. A
     * repeated name replaces the earlier view model but keeps its first position. A null from
     * buildFieldValue leaves the field out. Null or empty input gives an empty map.
     */
    public LinkedHashMap<String, FormFieldViewModel> toFieldMap(List<TicketField> fields) {
        LinkedHashMap<String, FormFieldViewModel> formFieldsMap = new LinkedHashMap<>();
        if (CollectionUtils.isEmptyCollection(fields)) {
            return formFieldsMap;
        }
        for (TicketField ticketField : fields) {
            FormFieldViewModel field = buildFieldValue(ticketField);
            if (field != null) {
                formFieldsMap.put(ticketField.getName(), field);
            }
        }
        return formFieldsMap;
    }

    /**
     * Keys a USER_META prefill can name, each paired with the string used to look it up in the map
     * getValue builds.
     */
    enum UserPrefillKey {
        FIRST_NAME("firstName"),
        LAST_NAME("lastName"),
        EMAIL("email"),
        PHONE("phone"),
        IDENTIFIER("identifier"),
        IP("ipAddress"),
        CITY("city"),
        COUNTRY("country"),
        STATE("state");

        String key;

        UserPrefillKey(String key) {
            this.key = key;
        }

        /**
         * Builds one entry per constant from the user, so the map has nine keys, some of them with
         * null values; a null user gives an empty map instead. Phone joins phone country and
         * number through UserHelper.joinNames. City, country and state are null when the user has
         * no geo location.
         */
        public static HashMap<String, String> getValue(User user) {

            HashMap<String, String> meta = new HashMap<>();

            if (user == null) {
                return meta;
            }

            for (UserPrefillKey prefillKey : UserPrefillKey.values()) {
                switch (prefillKey) {
                    case EMAIL:
                        meta.put(EMAIL.key, user.getEmail());
                        break;
                    case FIRST_NAME:
                        meta.put(FIRST_NAME.key, user.getFirstName());
                        break;
                    case LAST_NAME:
                        meta.put(LAST_NAME.key, user.getLastName());
                        break;
                    case PHONE:
                        meta.put(PHONE.key, UserHelper.joinNames(user.getPhoneCountry(), user.getPhone()));
                        break;
                    case IDENTIFIER:
                        meta.put(IDENTIFIER.key, user.getIdentifier());
                        break;
                    case IP:
                        meta.put(IP.key, user.getIpAddress());
                        break;
                    case CITY:
                        meta.put(CITY.key, user.getGeoLocation() != null ? user.getGeoLocation().getCity() : null);
                        break;
                    case COUNTRY:
                        meta.put(COUNTRY.key, user.getGeoLocation() != null ? user.getGeoLocation().getCountry() : null);
                        break;
                    case STATE:
                        meta.put(STATE.key, user.getGeoLocation() != null ? user.getGeoLocation().getState() : null);
                        break;
                }
            }
            return meta;
        }
    }

    /**
     * Keys a CONVERSATION_META prefill can name.
     */
    enum ConversationPrefillKey {
        AGENT_NAME("conversation_agent_name"),
        GROUP_NAME("conversation_group_name"),
        CONVERSATION_ID("conversation_id"),
        START_TIME("conversation_start_time"),
        RESOLUTION_TIME("conversation_resolution_time");

        String key;

        ConversationPrefillKey(String key) {
            this.key = key;
        }

        /**
         * A null meta gives an empty map, even when the properties carry agent or group values.
         * Agent and group names prefer the properties' "agent" and "group" entries, converted with
         * toString, over meta's names. Id and start time are stringified when not null.
         * RESOLUTION_TIME has no case in the switch, so its key never appears and a prefill on it
         * yields null. propertiesMap must not be null.
         */
        public static HashMap<String, String> getValue(ConversationMeta meta, Map<String, Object> propertiesMap) {

            HashMap<String, String> conversationData = new HashMap<>();

            if (meta == null) {
                return conversationData;
            }

            for (ConversationPrefillKey prefillKey : ConversationPrefillKey.values()) {
                switch (prefillKey) {
                    case AGENT_NAME:
                        if (propertiesMap.get("agent") != null){
                            conversationData.put(AGENT_NAME.key, propertiesMap.get("agent").toString());
                        } else {
                            conversationData.put(AGENT_NAME.key, meta.getAgentName());
                        }
                        break;
                    case CONVERSATION_ID:
                        conversationData.put(CONVERSATION_ID.key, meta.getConvId()!=null?String.valueOf(meta.getConvId()):null);
                        break;
                    case GROUP_NAME:
                        if (propertiesMap.get("group") != null){
                            conversationData.put(GROUP_NAME.key, propertiesMap.get("group").toString());
                        } else {
                            conversationData.put(GROUP_NAME.key, meta.getGroupName());
                        }
                        break;
                    case START_TIME:
                        conversationData.put(START_TIME.key, meta.getCreatedTime()!=null?String.valueOf(meta.getCreatedTime()):null);
                        break;
                }
            }
            return conversationData;
        }
    }

    /**
     * The returned MediatorLiveData carries, in order, any non-success resources from the field
     * fetch as they come, then the filtered field list, then the prefilled list. The prefilled
     * list arrives only if userId is not blank and the user loads after the filtered list is
     * posted. Each stage replaces the previous value.
     */
    public LiveData<Resource<List<TicketField>>> getTicketFields(final String userId, ConversationMeta conversationMeta, String properties) {
        final MediatorLiveData<Resource<List<TicketField>>> result = new MediatorLiveData<>();
        LiveDataUtils.addSourceSafely(result, ticketRepository.fetchTicketFields(),
                                      new FieldsObserver(this, result, userId, conversationMeta, properties));
        return result;
    }

    /**
     * Refreshes groupField's agent choices for the group selected in fieldViewModel and publishes
     * groupField itself. A null groupField returns LiveData that is never set. A blank or "--"
     * group gives the agent choices. An id that is not a number gives only the empty choice, as an
     * error. Otherwise the choices follow the group loaded from ticketRepository.
     */
    public LiveData<Resource<SingleChoiceFieldViewModel>> getGroupChoices(final String groupId,
            final SingleChoiceFieldViewModel groupField, final FormFieldViewModel fieldViewModel) {
        final MutableLiveData<Resource<SingleChoiceFieldViewModel>> groupChoices = new MutableLiveData<>();
        if (groupField == null) {
            return groupChoices;
        }
        try {
            // Empty case
            if (StringUtils.isBlank(groupId) || StringUtils.equalsNullSafe(groupId, "--")) {
                // With no group chosen, the list from getAgentChoices is offered, headed by the
                // empty choice.
                groupField.setChoices(withDefaultChoice(ticketRepository.getAgentChoices()));
                groupChoices.setValue(Resource.ofSuccess(groupField));
                return groupChoices;
            }
            // Non empty case
            Long groupIdLong = null;
            try {
                // Long.parseLong throws on text such as "12a" or on a value past Long's range. The
                // failure is logged and recorded, and the null id is handled just below.
                groupIdLong = Long.parseLong(groupId);
            } catch (Exception e) {
                AppLogger.logError("HOTLINE", e.toString());
                CrashReporter.recordException(e);
            }
            if (groupIdLong == null) {
                groupField.setChoices(withDefaultChoice(null));
                groupChoices.setValue(Resource.ofError(null, groupField));
                return groupChoices;
            }
            // Group id valid case, check for valid group choice
            LiveData<Resource<FreshdeskGroup>> groupSource = ticketRepository.getGroup(groupIdLong);
            // Observed forever, so every later emission of groupSource runs this handler too, not
            // only the first.
            LiveDataUtils.observeForeverSafely(groupSource, new Observer<Resource<FreshdeskGroup>>() {
                @Override public void onChanged(Resource<FreshdeskGroup> group) {
                    // Compares fieldViewModel's current value with the groupId this request was
                    // made for. If another group was picked meanwhile, the reply is dropped so it
                    // cannot overwrite the newer group's choices.
                    if (StringUtils.isNotBlank(groupId)
                        && StringUtils.notEqualsNullSafe(groupId, fieldViewModel.getValue())) {
                        // Ignore this response as group has been changed after API call
                        AppLogger.logVerbose("HOTLINE", "Ignoring response. Group has changed after this API call.");
                        return;
                    }
                    if (group != null) {
                        // Only ERROR and SUCCESS change anything; other statuses leave groupField
                        // and groupChoices as they are. Both cases clear groupField's selected
                        // value.
                        switch (group.status) {
                            case ERROR: {
                                groupField.setChoices(withDefaultChoice(null));
                                groupField.setValue(null);
                                groupChoices.setValue(Resource.ofError(null, groupField));
                                break;
                            }
                            case SUCCESS: {
                                // The choices are derived from the loaded group by
                                // ticketRepository, then headed by the empty choice.
                                List<Choice> formChoices = ticketRepository.getGroupChoices(group.data);
                                groupField.setChoices(withDefaultChoice(formChoices));
                                groupField.setValue(null);
                                groupChoices.setValue(Resource.ofSuccess(groupField));
                                break;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        return groupChoices;
    }

    /**
     * Maps each form view model onto the request. Fields whose value is "--" are skipped, visible
     * fields fill fixed properties by DefaultField, and the rest go into the custom fields map by
     * dom type. An empty map gives an immediate error result; otherwise the LiveData from
     * ticketRepository.createTicket is returned and result is not used.
     */
    public LiveData<Resource<TicketCreationResponse>> createTicket(long convId, Map<String, FormFieldViewModel> selectedTicketFields,
                                                                    boolean sendChatTranscript, String properties) {
        final MutableLiveData<Resource<TicketCreationResponse>> result = new MutableLiveData<>();
        // The caller gets an error resource with no data at once, and nothing is sent.
        if (CollectionUtils.isEmptyMap(selectedTicketFields)) {
            result.setValue(Resource.ofError(null, null));
        } else {
            TicketCreationRequest.SelectedTicketFields selectedFields = new TicketCreationRequest.SelectedTicketFields();
            TicketCreationRequest request = new TicketCreationRequest();
            for (Map.Entry<String, FormFieldViewModel> entry : selectedTicketFields.entrySet()) {
                // Name and value are read from the view model, so the map keys play no part. A
                // value of "--" drops the field entirely, whatever its kind.
                String fieldName = entry.getValue().getName();
                String fieldValue = entry.getValue().getValue();
                if (StringUtils.equalsNullSafe(fieldValue, "--")) {
                    continue;
                }
                FormFieldViewModel field = entry.getValue();
                // Default fields map onto fixed request properties. Numeric ones go through
                // parseLong, so an unparsable id is sent as null. DESCRIPTION goes to extra info
                // rather than ticket fields. (buildFieldValue hands isDefaultField to the factory
                // as the field's visible flag.)
                if (field.isVisible()) {
                    DefaultField defaultField = DefaultField.get(field.getName());
                    if (defaultField != null) {
                        switch (defaultField) {
                            case TYPE:
                                selectedFields.setType(field.getValue());
                                break;
                            case STATUS:
                                selectedFields.setStatus(parseLong(field.getValue()));
                                break;
                            case PRIORITY:
                                selectedFields.setPriority(parseLong(field.getValue()));
                                break;
                            case GROUP:
                                selectedFields.setGroupId(parseLong(field.getValue()));
                                break;
                            case SUBJECT:
                                selectedFields.setSubject(field.getValue());
                                break;
                            case DESCRIPTION:
                                request.setExtraInfo(field.getValue());
                                break;
                            case AGENT_ID:
                                selectedFields.setResponderId(parseLong(field.getValue()));
                                break;
                            case PRODUCT_ID:
                                selectedFields.setProductId(parseLong(field.getValue()));
                                break;
                        }
                    } else {
                        // An unrecognised default-field name is recorded as DEFAULT_FIELD_UNKNOWN
                        // with the field name, and nothing is sent for it.
                        CrashReporter.recordException(
                            new DefaultFieldException(DefaultFieldException.DefaultFieldError.DEFAULT_FIELD_UNKNOWN, fieldName));
                    }
                } else {
                    // Blank values are dropped for every dom type except NESTED_FIELD. A nested
                    // field's own value is not sent; each of its levels is checked and sent under
                    // the level's name instead. An unknown dom type is recorded and the field is
                    // left out.
                    DomType domType = DomType.get(field.getDomType());
                    if (domType != null) {
                        boolean canKeepEmpty = DomType.NESTED_FIELD == domType;
                        if (canKeepEmpty || StringUtils.isNotBlank(fieldValue)) {
                            switch (domType) {
                                case DATE:
                                    // A date that fails to parse is still sent, as null, under the
                                    // field name.
                                    fieldValue = parseDate(fieldValue);
                                    selectedFields.getCustomFieldsMap().put(fieldName, fieldValue);
                                    break;
                                case CHECKBOX:
                                    // Any non-blank text other than "true", in any case, is sent
                                    // as false.
                                    selectedFields.getCustomFieldsMap().put(fieldName, parseBoolean(fieldValue));
                                    break;
                                case NESTED_FIELD:
                                    // The cast requires every NESTED_FIELD dom type to be built as
                                    // a NestedFieldViewModel.
                                    NestedFieldViewModel nestedFieldViewModel = (NestedFieldViewModel) field;
                                    List<FieldLevel> levels = nestedFieldViewModel.getFieldLevels();
                                    for (FieldLevel level : levels) {
                                        fieldValue = level.getValue();
                                        // Send a level only when its value is not blank and not the default choice
                                        boolean sendField = StringUtils.isNotBlank(fieldValue) && !FormValues.isDefaultChoice(fieldValue);
                                        if (sendField) {
                                            selectedFields.getCustomFieldsMap().put(level.getName(), fieldValue);
                                        }
                                    }
                                    break;
                                default:
                                    selectedFields.getCustomFieldsMap().put(fieldName, fieldValue);
                                    break;
                            }
                        }
                    } else {
                        CrashReporter.recordException(
                            new DefaultFieldException(DefaultFieldException.DefaultFieldError.DEFAULT_FIELD_UNKNOWN, field.getDomType()));
                    }
                }
            }
            request.setTicketFields(selectedFields);
            request.setConversationId(convId);
            request.setShouldResolve(sendChatTranscript);
            request.setUserAction(true);
            request.setChatInternal(false);

            // Properties are parsed again here, separately from prefillFields, and attached as the
            // conversation properties. A null string skips this and also leaves isPropertyCreation
            // false below.
            if (properties!=null) {
                Gson gson = new Gson();
                Map<String,Object> propertiesMap = gson.fromJson(properties, new TypeToken<HashMap<String, Object>>() {
                }.getType());
                request.setConversationProperties(propertiesMap);
            }

            // The fields AutoPopulateTask hides from the form are still described to the server.
            // For each AutoPopulatedField name that ticketRepository finds, its default flag,
            // type, label and name are sent, plus a prefill description when it has prefill data.
            // A name the repository does not find is left out.
            List<TicketFieldsToBeFilled> ticketFieldsToBeFilled = new ArrayList<>();
            for (AutoPopulatedField autoPopulatedField : AutoPopulatedField.values()) {
                TicketField ticketField = ticketRepository.findField(autoPopulatedField.fieldName);
                if (ticketField != null) {
                    TicketFieldsToBeFilled ticketFieldToBeFilled = new TicketFieldsToBeFilled();
                    ticketFieldToBeFilled.setDefault(ticketField.isDefaultField());
                    ticketFieldToBeFilled.setType(ticketField.getType());
                    ticketFieldToBeFilled.setLabel(ticketField.getLabel());
                    ticketFieldToBeFilled.setName(ticketField.getName());
                    PrefillWithRequest prefillWithRequest = new PrefillWithRequest();
                    PrefillData prefillData = ticketField.getPrefillData();
                    if (prefillData != null) {
                        // Meta is true for every known prefill type and false only for UNKNOWN.
                        // The prefill key goes out as the id and the field's label as the text.
                        prefillWithRequest.setMeta(prefillData.getType() != PrefillType.UNKNOWN);
                        PrefillWithRequest.Data data = new PrefillWithRequest.Data();
                        data.setId(prefillData.getKey());
                        data.setText(ticketField.getLabel());
                        prefillWithRequest.setValue(data);
                        ticketFieldToBeFilled.setPrefillWith(prefillWithRequest);
                    }
                    ticketFieldsToBeFilled.add(ticketFieldToBeFilled);
                }
            }
            request.setTicketFieldsToBeFilled(ticketFieldsToBeFilled);
            // True only when properties is non-null, even if the string is empty.
            boolean isPropertyCreation = false;
            if(null != properties){
                isPropertyCreation = true;
            }
            return ticketRepository.createTicket(request,isPropertyCreation);
        }
        return result;
    }

    /**
     * Records that the agent created a ticket from this form.
     */
    public void onTicketCreated() {
        logEvent(ticketRepository, "freshdesk_ticket_created");
    }

    /**
     * Field names filled in without the agent. AutoPopulateTask hides them from the form, and
     * createTicket lists them separately in the request.
     */
    enum AutoPopulatedField {
        FC_FIRST_RESPONSE_TIME("cf_fc_first_response_time"),
        FC_RESOLVED_TIME("cf_fc_resolution_time"),
        FC_START_TIME("cf_fc_start_time"),
        FD_FIRST_RESPONSE_TIME("cf_first_response_time"),
        FD_RESOLVED_TIME("cf_resolved_time"),
        FD_START_TIME("cf_start_time");

        String fieldName;

        AutoPopulatedField(String fieldName) {
            this.fieldName = fieldName;
        }

        /**
         * Compares the field's name exactly with each constant's fieldName. A null field, or one
         * with a blank name, is never auto-populated.
         */
        public static boolean isAutoPopulated(TicketField field) {
            if (field == null || StringUtils.isBlank(field.getName())) {
                return false;
            }
            for (AutoPopulatedField autoPopulatedField : AutoPopulatedField.values()) {
                if (StringUtils.equalsNullSafe(field.getName(), autoPopulatedField.fieldName)) {
                    return true;
                }
            }
            return false;
        }
    }

}
