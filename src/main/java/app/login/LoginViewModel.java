package app.login;

import B7.o_2;

import K7.g_2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.M_2;
import androidx.lifecycle.x_2;

import normalizer.DomainNormalizer;

import suggestion.DomainSuggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * It manages UI ONLY state and logic for login screen.
 * It only holds data for rendering the Login UI.
 */
public final class LoginViewModel extends M_2 {

    private final List<String> availableDomains = new ArrayList<>();
    private final x_2<String> usernameInput = new x_2<>("");
    private final x_2<String> suggestionText = new x_2<>("");
    private final x_2<ErrorState> errorState = new x_2<>(new ErrorState(false, null, 3, null));
    private final x_2<Boolean> progressVisible = new x_2<>(false);
    private final x_2<List<DomainSuggestion>> domainSuggestions = new x_2<>();
    private final LiveData<String> usernameLiveData = usernameInput;
    private final LiveData<ErrorState> errorStateLiveData = errorState;
    private final LiveData<Boolean> progressVisibleLiveData = progressVisible;
    private final x_2<List<DomainSuggestion>> domainSuggestionsLiveData = domainSuggestions;
    private final x_2<String> suggestionTextLiveData = suggestionText;

    public x_2<String> getSuggestionTextLiveData() {
        return suggestionTextLiveData;
    }

    public LiveData<String> getUsernameLiveData() {
        return usernameLiveData;
    }

    public LiveData<ErrorState> getErrorStateLiveData() {
        return errorStateLiveData;
    }

    public LiveData<Boolean> getProgressVisibleLiveData() {
        return progressVisibleLiveData;
    }

    public x_2<List<DomainSuggestion>> getDomainSuggestionsLiveData() {
        return domainSuggestionsLiveData;
    }

    /**
     * An out-of-range position yields "" instead of throwing.
     */
    public String getDomainAt(int position) {
        if (position >= 0 && position < availableDomains.size()) {
            return availableDomains.get(position);
        }
        return "";
    }

    /**
     * The position must be a valid index into availableDomains; this method has no range check of
     * its own.
     */
    public void selectDomain(int position) {
        UsernameDomainHelper helper = UsernameDomainHelper.INSTANCE;
        String current = usernameLiveData.f();
        updateUsername(helper.appendDomain(current == null ? "" : current, availableDomains.get(position)));
    }

    /**
     * Any change to the username also refreshes the domain suggestions and the inline suggestion
     * text.
     */
    public void updateUsername(String newValue) {
        o_2.g(newValue, "newValue");
        usernameInput.o(newValue);

        // update suggestions
        rebuildSuggestions();

        String suggestionText = "";
        // An empty input never produces suggestion text.
        if (newValue.length() > 0) {
            suggestionText = DomainNormalizer.INSTANCE.normalize(newValue);
            // When the normalized form matches the input, the suggestion text is cleared.
            if (g_2.r(newValue, suggestionText, true)) {
                suggestionText = "";
            }
        }
        this.suggestionText.o(suggestionText);
    }

    /**
     * Replaces the whole list in the given order and then recomputes suggestions against the
     * current username.
     */
    public void setAvailableDomains(List<String> domainNames) {
        o_2.g(domainNames, "availableDomains");
        availableDomains.clear();
        for (String domainName : domainNames) {
            availableDomains.add(g_2.l0(domainName, "."));
        }
        rebuildSuggestions();
    }

    /**
     * Emits one DomainSuggestion per available domain, in list order. isMatch is false for every
     * entry while the input is empty.
     */
    private void rebuildSuggestions() {
        String input = usernameInput.f();
        if (input == null) input = "";
        List<DomainSuggestion> newList = new ArrayList<>();
        for (String domain : availableDomains) {
            boolean isMatch = false;
            if (input.length() > 0 && g_2.q(g_2.H0(input).toString(), o_2.n(".", domain), false, 2, null)) {
                isMatch = true;
            }
            newList.add(new DomainSuggestion(domain, isMatch));
        }
        domainSuggestions.o(newList);
    }

    /**
     * Goes through updateUsername so that suggestions and suggestion text are recomputed for the
     * applied value.
     */
    public void applySuggestion() {
        String suggestion = suggestionText.f();
        if (suggestion != null) {
            updateUsername(suggestion);
        }
    }

    public void landUIWith(boolean error, String errorMessage) {
        o_2.g(errorMessage, "errorMessage");
        errorState.o(new ErrorState(error, errorMessage));
    }

    public void setProgressVisible(boolean visible) {
        progressVisible.o(visible);
    }

    public static final class ErrorState {
        private final boolean isError;
        private final String errorMessage;

        public final String getErrorMessage() {
            return errorMessage;
        }

        public final boolean isError() {
            return isError;
        }

        public ErrorState(boolean isError, String errorMessage) {
            o_2.g(errorMessage, "errorMessage");
            this.isError = isError;
            this.errorMessage = errorMessage;
        }

        public ErrorState() {
            // A mask of 3 sets both bits, giving isError false and errorMessage "".
            this(false, null, 3, null);
        }

        /**
         * Bit 1 replaces isError with false, and bit 2 replaces errorMessage with "".
         */
        public ErrorState(boolean isError, String errorMessage, int defaultsMask, B7.g_2 marker) {
            this((defaultsMask & 1) != 0 ? false : isError, (defaultsMask & 2) != 0 ? "" : errorMessage);
        }

        public String toString() {
            return "ErrorState(isError=" + isError + ", errorMessage=" + errorMessage + ")";
        }

        public int hashCode() {
            return ((isError ? 1 : 0) * 31) + errorMessage.hashCode();
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ErrorState)) {
                return false;
            }
            ErrorState errorState = (ErrorState) other;
            return isError == errorState.isError && o_2.b(errorMessage, errorState.errorMessage);
        }
    }
}
