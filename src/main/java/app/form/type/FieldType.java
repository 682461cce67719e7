package app.form.type;

/**
 * The ticket field types the helpdesk form sends, each with the dom type it is edited as. A group
 * field without choices (DEFAULT_EMPTY_GROUP) has none, so it is not shown.
 */
public enum FieldType {
    DEFAULT_REQUESTER("default_requester", DomType.TEXT),
    DEFAULT_SUBJECT("default_subject", DomType.TEXT),
    DEFAULT_TICKET_TYPE("default_ticket_type", DomType.DROPDOWN_BLANK),
    DEFAULT_SOURCE("default_source", DomType.DROPDOWN),
    DEFAULT_STATUS("default_status", DomType.DROPDOWN),
    DEFAULT_PRIORITY("default_priority", DomType.DROPDOWN),
    DEFAULT_GROUP("default_group", DomType.DROPDOWN_BLANK),
    DEFAULT_EMPTY_GROUP("default_group", null),
    DEFAULT_AGENT("default_agent", DomType.DROPDOWN_BLANK),
    DEFAULT_PRODUCT("default_product", DomType.DROPDOWN_BLANK),
    DEFAULT_DESCRIPTION("default_description", DomType.HTML_PARAGRAPH),
    CUSTOM_TEXT("custom_text", DomType.TEXT),
    CUSTOM_PARAGRAPH("custom_paragraph", DomType.PARAGRAPH),
    CUSTOM_CHECKBOX("custom_checkbox", DomType.CHECKBOX),
    CUSTOM_NUMBER("custom_number", DomType.NUMBER),
    CUSTOM_DECIMAL("custom_decimal", DomType.DECIMAL),
    CUSTOM_DATE("custom_date", DomType.DATE),
    CUSTOM_DROPDOWN("custom_dropdown", DomType.DROPDOWN_BLANK),
    NESTED_FIELD("nested_field", DomType.DROPDOWN_BLANK);

    private final String type;
    private final DomType domType;

    FieldType(String type, DomType domType) {
        this.type = type;
        this.domType = domType;
    }

    public DomType getDomType() {
        return domType;
    }

    /**
     * The first field type with the given server name; null for a null or unknown one.
     */
    public static FieldType get(String type) {
        for (FieldType fieldType : values()) {
            if (fieldType.type.equals(type)) {
                return fieldType;
            }
        }
        return null;
    }
}
