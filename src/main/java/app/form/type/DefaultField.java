package app.form.type;

/**
 * The helpdesk's own ticket fields: the name the form gives each and the name the ticket request
 * (and its field errors) use for it.
 */
public enum DefaultField {
    TYPE("ticket_type", "type"),
    STATUS("status", "status"),
    PRIORITY("priority", "priority"),
    GROUP("group", "group_id"),
    SUBJECT("subject", "subject"),
    DESCRIPTION("description", "description"),
    AGENT_ID("agent", "responder_id"),
    PRODUCT_ID("product", "product_id");

    private final String name;
    private final String serverName;

    DefaultField(String name, String serverName) {
        this.name = name;
        this.serverName = serverName;
    }

    public String getName() {
        return name;
    }

    /**
     * The field with the given form name; null for a null or unknown one.
     */
    public static DefaultField get(String name) {
        for (DefaultField field : values()) {
            if (field.name.equals(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The field the ticket request names so; null for a null or unknown name.
     */
    public static DefaultField getFieldForServerName(String serverName) {
        for (DefaultField field : values()) {
            if (field.serverName.equals(serverName)) {
                return field;
            }
        }
        return null;
    }
}
