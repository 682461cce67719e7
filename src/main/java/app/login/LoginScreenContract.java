/*
 * Declares the state a login screen reads: callbacks for errors, events, navigation and
 * suggestions, plus two immutable holders of display text and drawable resource ids. Each holder's
 * main constructor null-checks every String argument. A second constructor takes a bitmask that
 * picks, per parameter, either the passed value or a fallback: an empty string,
 * BaseViewModel.DEFAULT_DRAWABLE_ID, or "OR" for the divider. Both holders compare, hash and print
 * by value over all their fields, so two instances built from the same values are interchangeable.
 * The interface itself holds no state, and implementers supply every callback.
 */
package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


/**
 * Define the contract for Login Screen ui state.
 */
public interface LoginScreenContract {
    /**
     * Returns a one-argument callback that accepts a String and yields Unit. Like the other
     * Function1 getters here, the contract fixes only its shape, so invoking it does whatever the
     * implementation supplied.
     */
    Function1<String, Unit> getDomainErrors();

    /**
     * Function0 getters such as this one hand back a no-argument callback. Callers invoke it for
     * its side effect and ignore the Unit result.
     */
    Function0<Unit> getDomainEvents();

    /**
     * Supplies the text and drawable ids for the help content. A default-built instance has empty
     * strings, "OR" as its divider and DEFAULT_DRAWABLE_ID for every id.
     */
    LoginNeedHelpDetails getNeedHelpDetails();

    Function1<String, Unit> getFieldErrors();

    Function0<Unit> getNavigationEvents();

    Function0<Unit> getSuggestionsFlow();

    Function1<String, Unit> getUsernameErrors();

    /**
     * Supplies the login form's labels and logo. A default-built instance has empty strings and
     * BaseViewModel.DEFAULT_DRAWABLE_ID as its logo id.
     */
    LoginFieldsDetails getFieldsDetails();

    /**
     * Immutable value holder for the login form's display text plus the logo's drawable id. All
     * eight fields are set once in the main constructor and never change.
     */
    final class LoginFieldsDetails {
        private final String appLogoContentDescription;
        /**
         * Plain int resource id and the only field that is not null-checked. Its fallback comes
         * from BaseViewModel.DEFAULT_DRAWABLE_ID rather than the 0 passed by the no-argument
         * constructor.
         */
        private final int appLogoDrawableId;
        private final String domainFieldClearIconContentDescription;
        private final String domainPlaceHolderText;
        private final String forgotUrlText;
        private final String helpDeskUrlText;
        private final String needHelpText;
        private final String submitButtonText;

        /**
         * Each String argument goes through Intrinsics.checkNotNullParameter, which throws on null
         * before any field is assigned, so no half-built instance exists. The parameter order
         * differs from the field declaration order, so positional callers must follow this
         * signature.
         */
        public LoginFieldsDetails(int appLogoDrawableId, String appLogoContentDescription, String helpDeskUrlText, String domainPlaceHolderText, String forgotUrlText, String submitButtonText, String needHelpText, String domainFieldClearIconContentDescription) {
            Intrinsics.checkNotNullParameter(appLogoContentDescription, "appLogoContentDescription");
            Intrinsics.checkNotNullParameter(helpDeskUrlText, "helpDeskUrlText");
            Intrinsics.checkNotNullParameter(domainPlaceHolderText, "domainPlaceHolderText");
            Intrinsics.checkNotNullParameter(forgotUrlText, "forgotUrlText");
            Intrinsics.checkNotNullParameter(submitButtonText, "submitButtonText");
            Intrinsics.checkNotNullParameter(needHelpText, "needHelpText");
            Intrinsics.checkNotNullParameter(domainFieldClearIconContentDescription, "domainFieldClearIconContentDescription");
            this.appLogoDrawableId = appLogoDrawableId;
            this.appLogoContentDescription = appLogoContentDescription;
            this.helpDeskUrlText = helpDeskUrlText;
            this.domainPlaceHolderText = domainPlaceHolderText;
            this.forgotUrlText = forgotUrlText;
            this.submitButtonText = submitButtonText;
            this.needHelpText = needHelpText;
            this.domainFieldClearIconContentDescription = domainFieldClearIconContentDescription;
        }

        /**
         * Bit value 1 stands for the first parameter, 2 for the second, 4 for the third and so on
         * up to 128; a set bit replaces that argument with its fallback. The marker argument is
         * never read. Example: mask 6 (binary 110) keeps appLogoDrawableId but uses "" for
         * appLogoContentDescription and helpDeskUrlText.
         */
        public LoginFieldsDetails(int appLogoDrawableId, String appLogoContentDescription, String helpDeskUrlText, String domainPlaceHolderText, String forgotUrlText, String submitButtonText, String needHelpText, String domainFieldClearIconContentDescription, int defaultsMask, DefaultConstructorMarker marker) {
            // Masked-out arguments are swapped for non-null fallbacks before delegating, so a null
            // in a masked position never reaches the main constructor's checks. A null in an
            // unmasked position still does, and throws.
            this((defaultsMask & 1) != 0 ? BaseViewModel.DEFAULT_DRAWABLE_ID : appLogoDrawableId, (defaultsMask & 2) != 0 ? "" : appLogoContentDescription, (defaultsMask & 4) != 0 ? "" : helpDeskUrlText, (defaultsMask & 8) != 0 ? "" : domainPlaceHolderText, (defaultsMask & 16) != 0 ? "" : forgotUrlText, (defaultsMask & 32) != 0 ? "" : submitButtonText, (defaultsMask & 64) != 0 ? "" : needHelpText, (defaultsMask & 128) != 0 ? "" : domainFieldClearIconContentDescription);
        }

        public final String getAppLogoContentDescription() {
            return this.appLogoContentDescription;
        }

        public final int getAppLogoDrawableId() {
            return this.appLogoDrawableId;
        }

        public final String getDomainFieldClearIconContentDescription() {
            return this.domainFieldClearIconContentDescription;
        }

        public final String getDomainPlaceHolderText() {
            return this.domainPlaceHolderText;
        }

        public final String getForgotUrlText() {
            return this.forgotUrlText;
        }

        public final String getHelpDeskUrlText() {
            return this.helpDeskUrlText;
        }

        public final String getNeedHelpText() {
            return this.needHelpText;
        }

        public final String getSubmitButtonText() {
            return this.submitButtonText;
        }

        /**
         * Prints every field by name for logs. Strings appear unquoted, so an empty string shows
         * as nothing after the equals sign.
         */
        public String toString() {
            return "LoginFieldsDetails(appLogoDrawableId=" + this.appLogoDrawableId + ", appLogoContentDescription=" + this.appLogoContentDescription + ", helpDeskUrlText=" + this.helpDeskUrlText + ", domainPlaceHolderText=" + this.domainPlaceHolderText + ", forgotUrlText=" + this.forgotUrlText + ", submitButtonText=" + this.submitButtonText + ", needHelpText=" + this.needHelpText + ", domainFieldClearIconContentDescription=" + this.domainFieldClearIconContentDescription + ")";
        }

        /**
         * Starts with Integer.hashCode(appLogoDrawableId), then for each following field
         * multiplies by 31 and adds that field's hash, in constructor-parameter order. Int
         * overflow wraps silently. It covers the same eight fields equals compares, so equal
         * instances hash equal.
         */
        public int hashCode() {
            return (((((((((((((Integer.hashCode(this.appLogoDrawableId) * 31) + this.appLogoContentDescription.hashCode()) * 31) + this.helpDeskUrlText.hashCode()) * 31) + this.domainPlaceHolderText.hashCode()) * 31) + this.forgotUrlText.hashCode()) * 31) + this.submitButtonText.hashCode()) * 31) + this.needHelpText.hashCode()) * 31) + this.domainFieldClearIconContentDescription.hashCode();
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // instanceof is false for null, so equals(null) returns false here.
            if (!(other instanceof LoginFieldsDetails)) {
                return false;
            }
            LoginFieldsDetails loginFieldsDetails = (LoginFieldsDetails) other;
            // The id compares with == and the strings with Intrinsics.areEqual, a null-tolerant
            // equals. The chain stops at the first differing field.
            return this.appLogoDrawableId == loginFieldsDetails.appLogoDrawableId && Intrinsics.areEqual(this.appLogoContentDescription, loginFieldsDetails.appLogoContentDescription) && Intrinsics.areEqual(this.helpDeskUrlText, loginFieldsDetails.helpDeskUrlText) && Intrinsics.areEqual(this.domainPlaceHolderText, loginFieldsDetails.domainPlaceHolderText) && Intrinsics.areEqual(this.forgotUrlText, loginFieldsDetails.forgotUrlText) && Intrinsics.areEqual(this.submitButtonText, loginFieldsDetails.submitButtonText) && Intrinsics.areEqual(this.needHelpText, loginFieldsDetails.needHelpText) && Intrinsics.areEqual(this.domainFieldClearIconContentDescription, loginFieldsDetails.domainFieldClearIconContentDescription);
        }

        /**
         * Mask 255 sets all eight bits, so the placeholder 0 and nulls passed here are all
         * discarded. The result holds DEFAULT_DRAWABLE_ID and seven empty strings.
         */
        public LoginFieldsDetails() {
            this(0, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, 255, (DefaultConstructorMarker) null);
        }
    }

    /**
     * Immutable value holder for the help content: three drawable ids and seven strings, built,
     * compared and hashed the same way as LoginFieldsDetails.
     */
    final class LoginNeedHelpDetails {
        private final String chatWithUsText;
        private final int chatWithUsLeftDrawableId;
        private final int bottomSheetCloseDrawableId;
        private final String closeIconContentDescription;
        private final String description;
        private final String dividerText;
        private final String faqDescription;
        private final String faqLinkText;
        private final int needHelpDrawableRes;
        private final String titleText;

        /**
         * 1023 is ten set bits, one per parameter, so every argument takes its fallback. The three
         * ids become BaseViewModel.DEFAULT_DRAWABLE_ID, dividerText becomes "OR", and the other
         * six strings are empty.
         */
        public LoginNeedHelpDetails() {
            this(0, 0, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, 0, (String) null, 1023, (DefaultConstructorMarker) null);
        }

        /**
         * The seven strings are null-checked before assignment. The three ids are stored as given,
         * with no range check, so zero is accepted.
         */
        public LoginNeedHelpDetails(int bottomSheetCloseDrawableId, int needHelpDrawableRes, String titleText, String description, String faqDescription, String faqLinkText, String dividerText, String chatWithUsText, int chatWithUsLeftDrawableId, String closeIconContentDescription) {
            Intrinsics.checkNotNullParameter(titleText, "titleText");
            Intrinsics.checkNotNullParameter(description, "description");
            Intrinsics.checkNotNullParameter(faqDescription, "faqDescription");
            Intrinsics.checkNotNullParameter(faqLinkText, "faqLinkText");
            Intrinsics.checkNotNullParameter(dividerText, "dividerText");
            Intrinsics.checkNotNullParameter(chatWithUsText, "chatWithUsText");
            Intrinsics.checkNotNullParameter(closeIconContentDescription, "closeIconContentDescription");
            this.bottomSheetCloseDrawableId = bottomSheetCloseDrawableId;
            this.needHelpDrawableRes = needHelpDrawableRes;
            this.titleText = titleText;
            this.description = description;
            this.faqDescription = faqDescription;
            this.faqLinkText = faqLinkText;
            this.dividerText = dividerText;
            this.chatWithUsText = chatWithUsText;
            this.chatWithUsLeftDrawableId = chatWithUsLeftDrawableId;
            this.closeIconContentDescription = closeIconContentDescription;
        }

        /**
         * Uses the same bit scheme as LoginFieldsDetails: values 1, 2 and 256 cover the three ids,
         * and 64 covers dividerText. Example: mask 64 keeps every argument except dividerText,
         * which becomes "OR".
         */
        public LoginNeedHelpDetails(int bottomSheetCloseDrawableId, int needHelpDrawableRes, String titleText, String description, String faqDescription, String faqLinkText, String dividerText, String chatWithUsText, int chatWithUsLeftDrawableId, String closeIconContentDescription, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? BaseViewModel.DEFAULT_DRAWABLE_ID : bottomSheetCloseDrawableId, (defaultsMask & 2) != 0 ? BaseViewModel.DEFAULT_DRAWABLE_ID : needHelpDrawableRes, (defaultsMask & 4) != 0 ? "" : titleText, (defaultsMask & 8) != 0 ? "" : description, (defaultsMask & 16) != 0 ? "" : faqDescription, (defaultsMask & 32) != 0 ? "" : faqLinkText, (defaultsMask & 64) != 0 ? "OR" : dividerText, (defaultsMask & 128) != 0 ? "" : chatWithUsText, (defaultsMask & 256) != 0 ? BaseViewModel.DEFAULT_DRAWABLE_ID : chatWithUsLeftDrawableId, (defaultsMask & 512) != 0 ? "" : closeIconContentDescription);
        }

        public final int getBottomSheetCloseDrawableId() {
            return this.bottomSheetCloseDrawableId;
        }

        public final int getChatWithUsLeftDrawableId() {
            return this.chatWithUsLeftDrawableId;
        }

        public final String getChatWithUsText() {
            return this.chatWithUsText;
        }

        public final String getCloseIconContentDescription() {
            return this.closeIconContentDescription;
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getDividerText() {
            return this.dividerText;
        }

        public final String getFaqDescription() {
            return this.faqDescription;
        }

        public final String getFaqLinkText() {
            return this.faqLinkText;
        }

        public final int getNeedHelpDrawableRes() {
            return this.needHelpDrawableRes;
        }

        public final String getTitleText() {
            return this.titleText;
        }

        /**
         * Lists all ten fields by name in constructor-parameter order.
         */
        public String toString() {
            return "LoginNeedHelpDetails(bottomSheetCloseDrawableId=" + this.bottomSheetCloseDrawableId + ", needHelpDrawableRes=" + this.needHelpDrawableRes + ", titleText=" + this.titleText + ", description=" + this.description + ", faqDescription=" + this.faqDescription + ", faqLinkText=" + this.faqLinkText + ", dividerText=" + this.dividerText + ", chatWithUsText=" + this.chatWithUsText + ", chatWithUsLeftDrawableIdd=" + this.chatWithUsLeftDrawableId + ", closeIconContentDescription=" + this.closeIconContentDescription + ")";
        }

        /**
         * Applies the same 31-multiplier fold as LoginFieldsDetails over all ten fields in
         * constructor-parameter order, matching the fields equals compares.
         */
        public int hashCode() {
            return (((((((((((((((((Integer.hashCode(this.bottomSheetCloseDrawableId) * 31) + Integer.hashCode(this.needHelpDrawableRes)) * 31) + this.titleText.hashCode()) * 31) + this.description.hashCode()) * 31) + this.faqDescription.hashCode()) * 31) + this.faqLinkText.hashCode()) * 31) + this.dividerText.hashCode()) * 31) + this.chatWithUsText.hashCode()) * 31) + Integer.hashCode(this.chatWithUsLeftDrawableId)) * 31) + this.closeIconContentDescription.hashCode();
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof LoginNeedHelpDetails)) {
                return false;
            }
            LoginNeedHelpDetails loginNeedHelpDetails = (LoginNeedHelpDetails) other;
            // Compares all ten fields, the ids with == and the strings with Intrinsics.areEqual.
            return this.bottomSheetCloseDrawableId == loginNeedHelpDetails.bottomSheetCloseDrawableId && this.needHelpDrawableRes == loginNeedHelpDetails.needHelpDrawableRes && Intrinsics.areEqual(this.titleText, loginNeedHelpDetails.titleText) && Intrinsics.areEqual(this.description, loginNeedHelpDetails.description) && Intrinsics.areEqual(this.faqDescription, loginNeedHelpDetails.faqDescription) && Intrinsics.areEqual(this.faqLinkText, loginNeedHelpDetails.faqLinkText) && Intrinsics.areEqual(this.dividerText, loginNeedHelpDetails.dividerText) && Intrinsics.areEqual(this.chatWithUsText, loginNeedHelpDetails.chatWithUsText) && this.chatWithUsLeftDrawableId == loginNeedHelpDetails.chatWithUsLeftDrawableId && Intrinsics.areEqual(this.closeIconContentDescription, loginNeedHelpDetails.closeIconContentDescription);
        }
    }
}
