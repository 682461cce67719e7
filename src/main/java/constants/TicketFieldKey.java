package constants;

/**
 * Names of the helpdesk ticket fields that the repository looks up by key.
 */
public enum TicketFieldKey {
    AGENT_ID("agent"),
    STATUS("status"),
    SUBJECT("subject");

    private final String name;

    TicketFieldKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for a null name or a name no key carries.
     */
    public static TicketFieldKey get(String name) {
        for (TicketFieldKey key : values()) {
            if (key.name.equals(name)) {
                return key;
            }
        }
        return null;
    }
}
