/*
 * Turns Freshsales data held in an FSInfo into an FCFSDetails holding one contact, its deals and a
 * list of leads, limited to the properties selected in FSProperties. buildDetails first copies the
 * account flags and stops early when the account is expired, unlinked or has no email. Otherwise
 * it fills API field names into the PropertyField enum before building the contact and leads,
 * because extractFieldValue reads those names. The JSON wraps each object in a "map" member and
 * each array in a "myArrayList" member. Sales accounts, stages, currencies and users are found by
 * scanning those arrays by id, and most parse failures are logged and become null, an empty list
 * or "-".
 */
package com.freshchat.agent.android.util;

import android.util.Log;

import com.freshchat.agent.android.model.freshsales.FCContact;
import com.freshchat.agent.android.model.freshsales.FCDeal;
import com.freshchat.agent.android.model.freshsales.FCFSDetails;
import com.freshchat.agent.android.model.freshsales.FCLead;
import com.freshchat.agent.android.model.freshsales.FCProperty;
import com.freshchat.agent.android.model.freshsales.FSField;
import com.freshchat.agent.android.model.freshsales.FSInfo;
import com.freshchat.agent.android.model.freshsales.FSProperties;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FreshSalesDetailsParser {

    /**
     * Picks the path segment that buildRecordUrl puts in the URL.
     */
    private enum RecordType {
        CONTACT, LEAD
    }

    /**
     * The three lookups share findRecordById and differ only in the list searched and the member
     * returned; a null or unmatched id yields null.
     */
    private static String lookupSalesAccountName(JsonElement id, JsonObject root) {
        JsonObject jObject = findRecordById(id, "sales_accounts", root);
        return jObject != null ? jObject.get("name").getAsString() : null;
    }

    private static String lookupDealStageName(JsonElement id, JsonObject root) {
        JsonObject jObject = findRecordById(id, "deal_stages", root);
        return jObject != null ? jObject.get("name").getAsString() : null;
    }

    private static String lookupCurrencyCode(JsonElement id, JsonObject root) {
        JsonObject jObject = findRecordById(id, "currencies", root);
        return jObject != null ? jObject.get("currency_code").getAsString() : null;
    }

    /**
     * Scans root.map.<recordType>.myArrayList for the entry whose "id" equals id as a long and
     * returns that entry's inner "map" object. Ids are compared numerically, so the string "42"
     * and the number 42 match. If any level is missing or an id is not numeric, the exception is
     * logged and null is returned, even if a later entry would have matched.
     */
    private static JsonObject findRecordById(JsonElement id, String recordType, JsonObject root) {
        if (id == null) {
            return null;
        }

        try {
            for (JsonElement item : root.get("map").getAsJsonObject().get(recordType).getAsJsonObject().get("myArrayList").getAsJsonArray()) {
                JsonObject jObject = item.getAsJsonObject().get("map").getAsJsonObject();
                if (jObject.get("id").getAsLong() == id.getAsLong()) {
                    return jObject;
                }
            }
        } catch (Exception exp) {
            Log.w("HOTLINE", exp.toString());
        }

        return null;
    }

    /**
     * Returns the display_name of the user whose id equals owner_id. Each entry is parsed in its
     * own try, so one malformed user is skipped without hiding later ones. A null id or a missing
     * "users" list throws out of this method, and extractFieldValue catches that and shows "-".
     */
    private static String lookupUserName(JsonElement id, JsonObject root) {
        long ownerId = id.getAsLong();

        for (JsonElement item : root.get("map").getAsJsonObject().get("users").getAsJsonObject().get("myArrayList").getAsJsonArray()) {
            try {
                JsonObject jObject = item.getAsJsonObject().get("map").getAsJsonObject();
                if (ownerId == jObject.get("id").getAsLong()) {
                    return jObject.get("display_name").getAsString();
                }
            } catch (Exception exp) {
                AppLogger.logWarning("HOTLINE", exp.toString());
            }
        }

        return null;
    }

    private static String buildRecordUrl(String account, RecordType recordType, Long id) {
        String url = "";
        String idStr = id != null ? String.valueOf(id) : "";

        switch (recordType) {
            case CONTACT:
                url = "https://{{account-id}}.freshsales.io/contacts/{{id}}";
                url = url.replace("{{id}}", idStr);
                break;

            case LEAD:
                url = "https://{{account-id}}.freshsales.io/leads/{{id}}";
                url = url.replace("{{id}}", idStr);
                break;
        }

        return url.replace("{{account-id}}", account);
    }

    /**
     * The flags come straight from FSInfo. The fallback URL is the account's leads list (LEAD with
     * a null id), which the view opens when the email is empty. When any blocking flag is set, the
     * contact, leads, properties and info are left unset.
     */
    public static FCFSDetails buildDetails(FSProperties properties, FSInfo info) {
        FCFSDetails details = new FCFSDetails();
        details.setAccountName(properties.getAccountName());
        details.setAccountLinked(!info.isAccountNotLinked());
        details.setAccountExpired(info.isIntegrationError());
        details.setEmailEmpty(info.isEmailEmpty());
        details.setFallbackUrl(buildRecordUrl(properties.getAccountName(), RecordType.LEAD, null));

        if (details.isAccountExpired() || !details.isAccountLinked() || details.isEmailEmpty()) {
            return details;
        }

        // This must run before buildContact and buildLeads, because extractFieldValue looks up
        // JSON members by the fieldName it fills in.
        mapFieldNames(info);

        FCContact contact = buildContact(properties, info);
        List<FCLead> leads = buildLeads(properties, info);

        details.setContact(contact);
        details.setLeads(leads);
        details.setProperties(properties);
        details.setInfo(info);

        return details;
    }

    /**
     * Parses an ISO UTC timestamp and reformats it for display; a missing element or an unparsable
     * string is logged and gives null.
     */
    private static String formatDate(JsonElement jElement) {
        try {
            String dateStr = jElement.getAsString();
            long dateInMillis = DateUtils.isoDateFormatUtc.parse(dateStr).getTime();
            return DateUtils.formatFullDateTime(dateInMillis);
        } catch (Exception exp) {
            Log.w("HOTLINE", exp.toString());
        }
        return null;
    }

    /**
     * Uses only the first entry of the contacts list in userContacts; an empty list makes get(0)
     * throw, and the outer catch turns that into a null contact. Property, owner, stage and
     * currency lookups all read from the same userContacts root.
     */
    private static FCContact buildContact(FSProperties properties, FSInfo info) {
        if (properties == null ||
                info == null) {
            return null;
        }

        try {
            JsonObject jsonObject = info.getUserContacts()
                    .get("map").getAsJsonObject()
                    .get("contacts").getAsJsonObject()
                    .get("myArrayList").getAsJsonArray() // only the first contact is used
                    .get(0)
                    .getAsJsonObject()
                    .get("map")
                    .getAsJsonObject();

            // Basic Details
            long id = jsonObject.get("id").getAsLong();
            List<FCProperty> primaryProperty = buildStandardProperties(properties, jsonObject, info.getUserContacts());
            List<FCProperty> secondaryProperty = buildCustomProperties(properties, jsonObject, info.getUserContacts());

            // Deals
            List<FCDeal> deals = new ArrayList<>();
            // Deals are parsed in their own try, so a missing deals list only leaves the list
            // empty. The inner catch drops just the deal that fails, for example one without a
            // name, and keeps the rest.
            try {
                JsonArray jArray = info.getUserContacts().get("map").getAsJsonObject()
                        .get("deals").getAsJsonObject()
                        .get("myArrayList").getAsJsonArray();

                for (JsonElement jElement : jArray) {
                    try {
                        JsonObject object = jElement.getAsJsonObject().get("map").getAsJsonObject();
                        String name = object.get("name").getAsString();
                        String salesAccount = lookupSalesAccountName(object.get("sales_account_id"), info.getUserContacts());
                        String stage = lookupDealStageName(object.get("deal_stage_id"), info.getUserContacts());
                        // A missing sales_account_id or deal_stage_id leaves that text null rather
                        // than dropping the deal.
                        String amount = formatAmount(object.get("amount"), object.get("currency_id"), info.getUserContacts());
                        String closedDate = formatDate(object.get("closed_date"));
                        String expectedCloseDate = formatDate(object.get("expected_close"));

                        FCDeal deal = new FCDeal();
                        deal.setName(name);
                        deal.setSalesAccountName(salesAccount);
                        deal.setStage(stage);
                        deal.setAmount(amount);
                        deal.setClosedDate(closedDate);
                        deal.setExpectedClosedDate(expectedCloseDate);

                        deals.add(deal);
                    } catch (Exception exp) {
                        Log.w("HOTLINE", exp.toString());
                    }
                }
            } catch (Exception exp) {
                Log.w("HOTLINE", exp.toString());
            }

            String link = buildRecordUrl(properties.getAccountName(), RecordType.CONTACT, id);

            FCContact contact = new FCContact(id, primaryProperty, secondaryProperty);
            contact.setDeals(deals);
            contact.setLink(link);

            return contact;

        } catch (Exception exp) {
            Log.w("HOTLINE", exp.toString());
            return null;
        }
    }

    /**
     * Builds one FCLead per entry of the leads list in userLeads and never returns null; null
     * inputs or a missing list give an empty list. The try wraps the whole loop, so a lead that
     * fails stops the loop and keeps only the leads built before it.
     */
    private static List<FCLead> buildLeads(FSProperties properties, FSInfo info) {
        List<FCLead> leads = new ArrayList<>();
        if (properties == null ||
                info == null) {
            return leads;
        }

        try {
            JsonArray jArray = info.getUserLeads().get("map").getAsJsonObject()
                    .get("leads").getAsJsonObject()
                    .get("myArrayList").getAsJsonArray();

            for (JsonElement jElement : jArray) {
                JsonObject object = jElement.getAsJsonObject().get("map").getAsJsonObject();
                FCLead lead = buildLead(object, properties, info);
                leads.add(lead);
            }

        } catch (Exception exp) {
            Log.w("HOTLINE", exp.toString());
        }

        return leads;
    }

    /**
     * Requires non-null properties and info, and field names already set by mapFieldNames, since
     * simple fields are read by fieldName. A missing "id" throws to the caller.
     */
    public static FCLead buildLead(JsonObject object, FSProperties properties, FSInfo info) {
        if (object == null) {
            return null;
        }

        long id = object.get("id").getAsLong();

        List<FCProperty> primaryProperty = buildStandardProperties(properties, object, info.getUserLeads());
        List<FCProperty> secondaryProperty = buildCustomProperties(properties, object, info.getUserLeads());

        String link = buildRecordUrl(properties.getAccountName(), RecordType.LEAD, id);

        FCLead lead = new FCLead(id, primaryProperty, secondaryProperty);
        lead.setLink(link);

        return lead;
    }

    /**
     * Uses the selected primaryFields; with no selection or an empty list the result is an empty
     * list, not null.
     */
    private static List<FCProperty> buildStandardProperties(FSProperties properties, JsonObject object, JsonObject root) {
        if (properties != null &&
                object != null &&
                properties.getSelectedFields() != null &&
                !CollectionUtils.isEmptyCollection(properties.getSelectedFields().getPrimaryFields())) {
            return buildProperties(properties.getSelectedFields().getPrimaryFields(), object, root);
        }
        return new ArrayList<>();
    }

    /**
     * Works like buildStandardProperties but for otherFields, which the view places in the
     * collapsible second group.
     */
    private static List<FCProperty> buildCustomProperties(FSProperties properties, JsonObject object, JsonObject root) {
        if (properties != null &&
                object != null &&
                properties.getSelectedFields() != null &&
                !CollectionUtils.isEmptyCollection(properties.getSelectedFields().getOtherFields())) {
            return buildProperties(properties.getSelectedFields().getOtherFields(), object, root);
        }
        return new ArrayList<>();
    }

    /**
     * Creates one FCProperty per selected label, in the given order with duplicates kept. The
     * label itself becomes the name, and a label matching no PropertyField gets "-".
     */
    private static List<FCProperty> buildProperties(List<String> propertyLabels, JsonObject object, JsonObject root) {
        List<FCProperty> properties = new ArrayList<>();
        for (String label : propertyLabels) {
            PropertyField field = PropertyField.get(label);
            String value = extractFieldValue(field, object, root);

            FCProperty property = new FCProperty();
            property.setName(label);
            property.setValue(value);

            properties.add(property);
        }
        return properties;
    }

    /**
     * "0.0#" with US symbols rounds to at most two decimals, keeps at least one, and always uses
     * '.' whatever the device locale. Example: 1234.567 becomes "1234.57", giving "USD
     * 1234.57". 1500 becomes "1500.0".
     */
    private static String formatAmount(JsonElement amount, JsonElement currencyId, JsonObject root) {
        // A missing amount gives null. A missing or unknown currency id drops the code and leaves
        // just the number, such as "1500.0".
        if (amount == null) {
            return null;
        }

        try {
            String currencyCode = lookupCurrencyCode(currencyId, root);
            String amountFormatted = new DecimalFormat("0.0#", DecimalFormatSymbols.getInstance(Locale.US)).format(amount.getAsDouble());
            return currencyCode != null ? currencyCode + " " + amountFormatted : amountFormatted;
        } catch (Exception exp) {
            Log.w("HOTLINE", exp.toString());
        }
        return null;
    }

    /**
     * Reads one field's display value from a contact or lead map; root is the whole response and
     * is used only for the owner lookup. Any exception in the try, such as a missing member, is
     * logged, and the blank check at the end turns the value into "-".
     */
    private static String extractFieldValue(PropertyField field, JsonObject object, JsonObject root) {
        String value = null;

        if (field == null) {
            return "-";
        }

        try {
            switch (field) {
                // Simple fields sit directly on the record, under their mapped API name.
                case FIRST_NAME:
                case LAST_NAME:
                case JOB_TITLE:
                case WORK:
                case MOBILE:
                case HAS_AUTHORITY:
                case DO_NOT_DISTURB:
                case TIME_ZONE:
                case ADDRESS:
                case CITY:
                case STATE:
                case ZIPCODE:
                case COUNTRY:
                case FACEBOOK:
                case TWITTER:
                case LINKEDIN:
                case MEDIUM:
                case KEYWORD:
                case LAST_CONTACTED_MODE:
                case LAST_ACTIVITY_TYPE:
                case ACTIVE_SALES_CAMPAIGNS:
                case COMPLETED_SALES_CAMPAIGNS:
                case LEAD_SCORE:
                case LEAD_QUALITY:
                case RECENT_NOTE:
                case WEB_FORMS:
                case EMAIL_STATUS:
                case DEPARTMENT:
                case LAST_CONTACTED_TIME:
                case LAST_CONTACTED_VIA_CHAT:
                case LAST_ACTIVITY_DATE:
                case LAST_ASSIGNED_AT:
                case LAST_SEEN:
                case CREATED_AT:
                case UPDATED_AT:
                    value = object.get(field.fieldName).getAsString();
                    break;

                // Deal fields come from the nested deal map and company fields from the nested
                // company map, both under the mapped API name.
                case DEAL_NAME:
                case DEAL_VALUE:
                case DEAL_VALUE_IN_BASE_CURRENCY:
                case DEAL_EXPECTED_CLOSE_DATE:
                    value = object.get("deal").getAsJsonObject().get("map").getAsJsonObject().get(field.fieldName).getAsString();
                    break;

                case COMPANY_NAME:
                case COMPANY_ADDRESS:
                case COMPANY_CITY:
                case COMPANY_STATE:
                case COMPANY_ZIPCODE:
                case COMPANY_COUNTRY:
                case NUMBER_OF_EMPLOYEES:
                case COMPANY_ANNUAL_REVENUE:
                case COMPANY_WEBSITE:
                case COMPANY_PHONE:
                    value = object.get("company").getAsJsonObject().get("map").getAsJsonObject().get(field.fieldName).getAsString();
                    break;

                // These three read a fixed nested "name" member instead of a mapped field name.
                case PRODUCT:
                    value = object.get("deal").getAsJsonObject().get("map").getAsJsonObject().get("deal_product").getAsJsonObject().get("map").getAsJsonObject().get("name").getAsString();
                    break;

                case BUSINESS_TYPE:
                    value = object.get("company").getAsJsonObject().get("map").getAsJsonObject().get("business_type").getAsJsonObject().get("name").getAsString();
                    break;

                case INDUSTRY_TYPE:
                    value = object.get("company").getAsJsonObject().get("map").getAsJsonObject().get("industry_type").getAsJsonObject().get("name").getAsString();
                    break;

                // The owner id is turned into a display name through the users list in root.
                case OWNER:
                    value = lookupUserName(object.get("owner_id"), root);
                    break;

                // Joins non-blank tags with ", ". For example, ["vip", "", "beta"] gives "vip,
                // beta", and all-blank tags give "", which ends as "-".
                case TAGS:
                    JsonArray jArray = object.get("tags").getAsJsonObject().get("myArrayList").getAsJsonArray();
                    if (jArray == null) {
                        break;
                    }

                    StringBuilder tagsBuilder = new StringBuilder();
                    for (JsonElement jElement : jArray) {
                        String tagValue = jElement.getAsString();
                        if (StringUtils.isNotBlank(tagValue)) {
                            if (tagsBuilder.length() > 0) {
                                tagsBuilder.append(", ");
                            }
                            tagsBuilder.append(tagValue);
                        }
                    }
                    value = tagsBuilder.toString();
                    break;

                // Each email entry is a map whose "value" holds the address; blank addresses are
                // skipped, as with tags.
                case EMAILS:
                    jArray = object.get("emails").getAsJsonObject().get("myArrayList").getAsJsonArray();
                    if (jArray == null) {
                        break;
                    }

                    StringBuilder emailsBuilder = new StringBuilder();
                    for (JsonElement jElement : jArray) {
                        String email = jElement.getAsJsonObject().get("map").getAsJsonObject().get("value").getAsString();
                        if (StringUtils.isNotBlank(email)) {
                            if (emailsBuilder.length() > 0) {
                                emailsBuilder.append(", ");
                            }
                            emailsBuilder.append(email);
                        }
                    }
                    value = emailsBuilder.toString();
                    break;
            }

            // reformat date fields
            if (field.isDateField &&
                    StringUtils.isNotBlank(value)) {
                // Only constants built with isDateField true are reformatted. If formatting
                // throws, value keeps the raw API string.
                value = DateUtils.formatIsoTimestamp(value);
            }
        } catch (Exception exp) {
            AppLogger.logWarning("HOTLINE", exp.toString());
        }

        // Null, empty and blank values all become "-", so callers never receive an empty value.
        if (!StringUtils.isNotBlank(value)) {
            value = "-";
        }

        return value;
    }

    /**
     * Maps each selectable display label to how its value is read. fieldName is the API member
     * name, filled at runtime by mapFieldNames and shared by every parse, because enum constants
     * are singletons.
     */
    private enum PropertyField {
        FIRST_NAME("First name"),
        LAST_NAME("Last name"),
        JOB_TITLE("Job title"),
        TAGS("Tags"),
        WORK("Work"),
        MOBILE("Mobile"),
        HAS_AUTHORITY("Has authority"),
        DO_NOT_DISTURB("Do not disturb"),
        TIME_ZONE("Time zone"),
        ADDRESS("Address"),
        CITY("City"),
        STATE("State"),
        ZIPCODE("Zipcode"),
        COUNTRY("Country"),
        FACEBOOK("Facebook"),
        TWITTER("Twitter"),
        LINKEDIN("LinkedIn"),
        COMPANY_NAME("Company name"),
        COMPANY_ADDRESS("Company address"),
        COMPANY_CITY("Company city"),
        COMPANY_STATE("Company state"),
        COMPANY_ZIPCODE("Company zipcode"),
        COMPANY_COUNTRY("Company country"),
        NUMBER_OF_EMPLOYEES("Number of employees"),
        COMPANY_ANNUAL_REVENUE("Company annual revenue"),
        COMPANY_WEBSITE("Company website"),
        COMPANY_PHONE("Company phone"),
        DEAL_NAME("Deal name"),
        DEAL_VALUE("Deal value"),
        DEAL_VALUE_IN_BASE_CURRENCY("Deal value in Base Currency"),
        DEAL_EXPECTED_CLOSE_DATE("Deal expected close date", true),
        PRODUCT("Product"),
        MEDIUM("Medium"),
        KEYWORD("Keyword"),
        LAST_CONTACTED_TIME("Last contacted time", true),
        LAST_CONTACTED_MODE("Last contacted mode"),
        LAST_CONTACTED_VIA_CHAT("Last contacted via chat", true),
        LAST_ACTIVITY_TYPE("Last activity type"),
        LAST_ACTIVITY_DATE("Last activity date", true),
        LAST_ASSIGNED_AT("Last assigned at", true),
        ACTIVE_SALES_CAMPAIGNS("Active sales campaigns"),
        COMPLETED_SALES_CAMPAIGNS("Completed sales campaigns"),
        LAST_SEEN("Last seen", true),
        LEAD_SCORE("Lead score"),
        LEAD_QUALITY("Lead quality"),
        RECENT_NOTE("Recent note"),
        CREATED_AT("Created at", true),
        UPDATED_AT("Updated at", true),
        WEB_FORMS("Web forms"),
        EMAIL_STATUS("Email status"),
        DEPARTMENT("Department"),
        EMAILS("Emails"),
        BUSINESS_TYPE("Business type"),
        INDUSTRY_TYPE("Industry type"),
        OWNER("Owner");

        private String label;
        /**
         * Set by the two-argument constructor; true only for timestamp fields that
         * extractFieldValue reformats.
         */
        private boolean isDateField = false;
        /**
         * Null until mapFieldNames sets it. Being enum state, it persists across calls once set.
         */
        private String fieldName;

        PropertyField(String label) {
            this.label = label;
        }

        PropertyField(String label, boolean isDateField) {
            this.label = label;
            this.isDateField = isDateField;
        }

        /**
         * Returns the constant whose label matches; a blank or unknown label gives null, which
         * extractFieldValue shows as "-".
         */
        public static PropertyField get(String label) {
            if (StringUtils.isBlank(label)) {
                return null;
            }

            for (PropertyField field : values()) {
                if (StringUtils.equalsNullSafe(field.label, label)) {
                    return field;
                }
            }

            return null;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    /**
     * Builds a label-to-name map from the lead field definitions and stores each constant's API
     * name. The guard on WORK.fieldName means that once WORK has a name, later calls return at
     * once, so the first FSInfo's definitions stay in force. Labels with no definition get null,
     * and with duplicate labels the later definition wins.
     */
    private static void mapFieldNames(FSInfo info) {
        if (!StringUtils.isBlank(PropertyField.WORK.fieldName) ||
                info == null ||
                info.getLeadFields() == null ||
                CollectionUtils.isEmptyCollection(info.getLeadFields().getFields())) {
            return;
        }

        Map<String, String> fields = new HashMap<>();
        for (FSField field : info.getLeadFields().getFields()) {
            fields.put(field.getLabel(), field.getName());
        }

        for (PropertyField field : PropertyField.values()) {
            field.setFieldName(fields.get(field.label));
        }
    }

}
