package app.form.type;

/**
 * How a ticket field is shown and edited. Each kind names the dom type of the field view model it
 * becomes (the number, decimal and paragraph kinds are all text fields, both dropdown kinds are
 * dropdowns), and get looks a kind up by that name.
 */
public enum DomType {
    TEXT("TEXT"),
    NUMBER("TEXT"),
    DECIMAL("TEXT"),
    PARAGRAPH("TEXT"),
    HTML_PARAGRAPH("TEXT"),
    CHECKBOX("CHECKBOX"),
    DATE("DATE_TIME"),
    DROPDOWN("DROPDOWN"),
    DROPDOWN_BLANK("DROPDOWN"),
    NESTED_FIELD("NESTED_FIELD");

    private final String name;

    DomType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The first kind whose view model dom type is the given name; null for a null or unknown one.
     */
    public static DomType get(String name) {
        for (DomType domType : values()) {
            if (domType.name.equals(name)) {
                return domType;
            }
        }
        return null;
    }
}
