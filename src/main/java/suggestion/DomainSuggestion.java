package suggestion;

/**
 * One of the sign-in form's domain choices, and whether the typed name already ends with it.
 */
public final class DomainSuggestion {
    private final String domain;
    private final boolean isMatch;

    public DomainSuggestion(String domain, boolean isMatch) {
        this.domain = domain;
        this.isMatch = isMatch;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isMatch() {
        return isMatch;
    }
}
