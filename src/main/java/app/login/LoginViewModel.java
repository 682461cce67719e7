/*
 * Holds the login screen's UI state in LiveData and recomputes derived values whenever the
 * username or the domain list changes. Each username change goes through updateUsername. It stores
 * the text and rebuilds one DomainSuggestion per known domain, flagged when the trimmed input ends
 * in that domain. It then sets a normalized suggestion text, left blank when it equals the input
 * ignoring case. Domain selection and suggestion acceptance both feed back into updateUsername, so
 * the derived state stays in step, while error and progress state are set directly by callers.
 */
package app.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import normalizer.DomainNormalizer;

import suggestion.DomainSuggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * It manages UI ONLY state and logic for login screen.
 * It only holds data for rendering the Login UI.
 */
public final class LoginViewModel extends ViewModel {

    /**
     * Domain names with one leading dot removed. Order matters because positions from the UI index
     * into this list.
     */
    private final List<String> availableDomains = new ArrayList<>();
    private final MutableLiveData<String> usernameInput = new MutableLiveData<>("");
    private final MutableLiveData<String> suggestionText = new MutableLiveData<>("");
    /**
     * Starts as no error with an empty message, because mask 3 selects both ErrorState fallbacks.
     */
    private final MutableLiveData<ErrorState> errorState = new MutableLiveData<>(new ErrorState(false, null, 3, null));
    private final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>(false);
    /**
     * Holds no value until the first rebuildSuggestions call, so observers may read null before
     * then.
     */
    private final MutableLiveData<List<DomainSuggestion>> domainSuggestions = new MutableLiveData<>();
    /**
     * The exposed fields are the same objects as the mutable ones above, so observers of either
     * see identical updates. The suggestion-text and domain-list ones keep the mutable type and
     * let callers write to them.
     */
    private final LiveData<String> usernameLiveData = usernameInput;
    private final LiveData<ErrorState> errorStateLiveData = errorState;
    private final LiveData<Boolean> progressVisibleLiveData = progressVisible;
    private final MutableLiveData<List<DomainSuggestion>> domainSuggestionsLiveData = domainSuggestions;
    private final MutableLiveData<String> suggestionTextLiveData = suggestionText;

    public MutableLiveData<String> getSuggestionTextLiveData() {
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

    public MutableLiveData<List<DomainSuggestion>> getDomainSuggestionsLiveData() {
        return domainSuggestionsLiveData;
    }

    /**
     * Out-of-range positions, including negatives, return "" instead of throwing.
     */
    public String getDomainAt(int position) {
        if (position >= 0 && position < availableDomains.size()) {
            return availableDomains.get(position);
        }
        return "";
    }

    /**
     * Unlike getDomainAt, this does not range-check position, so it must be a valid index or
     * List.get throws IndexOutOfBoundsException. The helper combines the current username (null
     * treated as "") with the chosen domain, and the result goes through updateUsername so
     * suggestions refresh.
     */
    public void selectDomain(int position) {
        UsernameDomainHelper helper = UsernameDomainHelper.INSTANCE;
        String current = usernameLiveData.getValue();
        updateUsername(helper.appendDomain(current == null ? "" : current, availableDomains.get(position)));
    }

    /**
     * Must run on the main thread, as LiveData.setValue requires.
     */
    public void updateUsername(String newValue) {
        Intrinsics.checkNotNullParameter(newValue, "newValue");
        // Stored first because rebuildSuggestions reads usernameInput rather than taking newValue.
        usernameInput.setValue(newValue);

        // update suggestions
        rebuildSuggestions();

        String suggestionText = "";
        if (newValue.length() > 0) {
            suggestionText = DomainNormalizer.INSTANCE.normalize(newValue);
            // The comparison ignores case, so when normalize returns the input differing only in
            // letter case, no suggestion is offered.
            if (StringsKt.equals(newValue, suggestionText, true)) {
                suggestionText = "";
            }
        }
        this.suggestionText.setValue(suggestionText);
    }

    /**
     * Replaces the list rather than merging into it. removePrefix drops at most one leading dot:
     * ".example.com" becomes "example.com" and "..x" becomes ".x".
     */
    public void setAvailableDomains(List<String> domainNames) {
        Intrinsics.checkNotNullParameter(domainNames, "availableDomains");
        availableDomains.clear();
        for (String domainName : domainNames) {
            availableDomains.add(StringsKt.removePrefix(domainName, "."));
        }
        // Recomputed so the match flags reflect the new list against the current input.
        rebuildSuggestions();
    }

    private void rebuildSuggestions() {
        String input = usernameInput.getValue();
        if (input == null) input = "";
        List<DomainSuggestion> newList = new ArrayList<>();
        for (String domain : availableDomains) {
            boolean isMatch = false;
            // A domain matches only when the input is non-empty and its trimmed form ends with "."
            // plus the domain, case-sensitively. Example: "example.com" matches "user.example.com
            // " after trimming, but not "example.com" alone (no dot before it) or
            // "user.EXAMPLE.com".
            if (input.length() > 0 && StringsKt.endsWith(StringsKt.trim((CharSequence) input).toString(), Intrinsics.stringPlus(".", domain), false)) {
                isMatch = true;
            }
            // Every domain gets an entry, matched or not, in list order.
            newList.add(new DomainSuggestion(domain, isMatch));
        }
        domainSuggestions.setValue(newList);
    }

    /**
     * Does nothing when the suggestion is null or empty. Otherwise the suggestion becomes the
     * username, and updateUsername recomputes the suggestion text from it.
     */
    public void applySuggestion() {
        String suggestion = suggestionText.getValue();
        if (suggestion != null && suggestion.length() > 0) {
            updateUsername(suggestion);
        }
    }

    /**
     * Replaces the whole error state. errorMessage must be non-null even when error is false.
     */
    public void landUIWith(boolean error, String errorMessage) {
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        errorState.setValue(new ErrorState(error, errorMessage));
    }

    public void setProgressVisible(boolean visible) {
        progressVisible.setValue(visible);
    }

    /**
     * Value holder for the error flag and its message. The message is never null once built.
     */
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
            Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
            this.isError = isError;
            this.errorMessage = errorMessage;
        }

        public ErrorState() {
            this(false, null, 3, null);
        }

        /**
         * Bit 1 selects isError=false and bit 2 selects errorMessage="". The marker is never read.
         */
        public ErrorState(boolean isError, String errorMessage, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? false : isError, (defaultsMask & 2) != 0 ? "" : errorMessage);
        }

        public String toString() {
            return "ErrorState(isError=" + isError + ", errorMessage=" + errorMessage + ")";
        }

        public int hashCode() {
            // true contributes 1 and false 0, multiplied by 31, plus the message's hash.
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
            return isError == errorState.isError && Intrinsics.areEqual(errorMessage, errorState.errorMessage);
        }
    }
}
