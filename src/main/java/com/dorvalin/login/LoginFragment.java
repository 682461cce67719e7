/*
 * Fills the helpdesk URL form from the LoginScreenContract, which the host activity must
 * implement; contract() casts requireActivity, so any other host fails with ClassCastException.
 * Each user action goes to one of the contract's function values. Typed text goes to
 * getDomainErrors, a picked suggestion's domain to getFieldErrors, and Next or the keyboard Go key
 * to getUsernameErrors. The domain text, error state and domain list live in fields, so the
 * setters work whether or not the view exists. onViewCreated refills the views from those fields,
 * and onDestroyView releases them.
 */
package com.dorvalin.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.login.LoginScreenContract;

import com.freshchat.agent.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The helpdesk URL form: logo, URL field with suggestions from the login domains, forgot-URL link,
 * Next and need-help. Its texts and actions come from the host activity's LoginScreenContract.
 */
public class LoginFragment extends Fragment {

    private final List<String> availableDomains = new ArrayList<>();
    /**
     * Holds the last text typed or passed to setDomainText, and stays null until either happens.
     * It outlives the view, so onViewCreated can put the text back.
     */
    private String domainText;
    private boolean error;
    private String errorMessage = "";

    private AutoCompleteTextView domainField;
    private TextView errorView;

    private LoginScreenContract contract() {
        return (LoginScreenContract) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LoginScreenContract.LoginFieldsDetails details = contract().getFieldsDetails();
        ImageView logo = view.findViewById(R.id.login_logo);
        logo.setImageResource(details.getAppLogoDrawableId());
        logo.setContentDescription(details.getAppLogoContentDescription());
        ((TextView) view.findViewById(R.id.login_domain_label)).setText(details.getHelpDeskUrlText());
        TextView forgotUrl = view.findViewById(R.id.login_forgot_url);
        forgotUrl.setText(details.getForgotUrlText());
        forgotUrl.setOnClickListener(v -> contract().getSuggestionsFlow().invoke());
        TextView next = view.findViewById(R.id.login_next);
        next.setText(details.getSubmitButtonText());
        next.setOnClickListener(v -> submit());
        TextView needHelp = view.findViewById(R.id.login_need_help);
        needHelp.setText(details.getNeedHelpText());
        needHelp.setOnClickListener(v -> showNeedHelp());

        errorView = view.findViewById(R.id.login_domain_error);
        domainField = view.findViewById(R.id.login_domain_field);
        domainField.setHint(details.getDomainPlaceHolderText());
        // The watcher is not attached yet, so restoring the text here does not refresh suggestions
        // or report the text to the contract.
        if (domainText != null) {
            domainField.setText(domainText);
        }
        domainField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                domainText = s.toString();
                updateSuggestions();
                // The whole text is reported after each edit. Typing "acme" reports "a", "ac",
                // "acm", then "acme".
                contract().getDomainErrors().invoke(domainText);
            }
        });
        domainField.setOnItemClickListener((parent, item, position, id) -> {
            String chosen = (String) parent.getItemAtPosition(position);
            // Only the part after the first dot of the picked suggestion is passed on, so
            // "acme.example.com" gives "example.com". Suggestions are built as name + "." +
            // domain, so they always contain a dot.
            contract().getFieldErrors().invoke(chosen.substring(chosen.indexOf('.') + 1));
        });
        domainField.setOnEditorActionListener((v, actionId, event) -> {
            // Only the Go action submits. Returning false for other actions leaves them to the
            // field's default handling.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submit();
                return true;
            }
            return false;
        });
        // These calls show any domains or error that were set before the view existed.
        updateSuggestions();
        showError();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the views are dropped, setters called while there is no view only update the
        // fields. The null checks in setDomainText, updateSuggestions and showError rely on this.
        domainField = null;
        errorView = null;
    }

    /**
     * The login domains (a leading dot is dropped) that complete what the agent types.
     */
    public void setAvailableDomains(List<String> domains) {
        availableDomains.clear();
        for (String domain : domains) {
            // ".example.com" is stored as "example.com", so updateSuggestions joins it with a
            // single dot.
            availableDomains.add(domain.startsWith(".") ? domain.substring(1) : domain);
        }
        updateSuggestions();
    }

    public void setError(boolean error, String errorMessage) {
        this.error = error;
        this.errorMessage = errorMessage;
        showError();
    }

    public void setDomainText(String text) {
        domainText = text;
        if (domainField != null) {
            // Setting the text runs the watcher, which stores the same text again, refreshes the
            // suggestions and reports it to getDomainErrors.
            domainField.setText(text);
        }
    }

    private void submit() {
        // A null text is submitted as an empty string, and surrounding spaces are trimmed.
        contract().getUsernameErrors().invoke(domainText == null ? "" : domainText.trim());
    }

    /**
     * One suggestion per login domain: the first label typed so far under that domain.
     */
    private void updateSuggestions() {
        if (domainField == null) {
            return;
        }
        String typed = domainText == null ? "" : domainText.trim();
        int dot = typed.indexOf('.');
        // "acme.old.com" gives the name "acme". With domains [example.com, other.io], the
        // suggestions are acme.example.com and acme.other.io. Empty input, or input that starts
        // with a dot, gives an empty name and no suggestions.
        String name = dot < 0 ? typed : typed.substring(0, dot);
        List<String> suggestions = new ArrayList<>();
        if (!name.isEmpty()) {
            for (String domain : availableDomains) {
                suggestions.add(name + "." + domain);
            }
        }
        // A new adapter replaces the previous suggestions each time.
        domainField.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
    }

    private void showError() {
        if (errorView == null) {
            return;
        }
        errorView.setText(errorMessage);
        // The message is set even when it is hidden. GONE keeps the hidden error from taking space
        // in the layout.
        errorView.setVisibility(error ? View.VISIBLE : View.GONE);
    }

    /**
     * The need-help sheet: the FAQ link, or a chat with support.
     */
    private void showNeedHelp() {
        LoginScreenContract.LoginNeedHelpDetails details = contract().getNeedHelpDetails();
        // The positive button's label is the FAQ description and link text joined as is, and it
        // runs getDomainEvents. The neutral button runs getNavigationEvents.
        new AlertDialog.Builder(requireContext())
                .setIcon(details.getNeedHelpDrawableRes())
                .setTitle(details.getTitleText())
                .setMessage(details.getDescription())
                .setPositiveButton(details.getFaqDescription() + details.getFaqLinkText(), (dialog, which) -> contract().getDomainEvents().invoke())
                .setNeutralButton(details.getChatWithUsText(), (dialog, which) -> contract().getNavigationEvents().invoke())
                .show();
    }
}
