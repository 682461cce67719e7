/*
 * A form where the user submits an email address through EmailDomainViewModel.sendDomainToEmail,
 * after the view model validates it. submitEmail validates the address, shows a loading dialog and
 * observes the send. handleSubmitResponse then dismisses the dialog and shows a field error, a
 * toast or a success dialog. A keyboard-visibility listener moves the form to the bottom and hides
 * the contact-support button while the keyboard is up.
 */
package com.freshchat.agent.android.activity;

import app.hotline.network.Resource;
import app.hotline.network.Status;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.BaseViewModelActivity;

import com.app.components.FormField;
import com.freshchat.agent.android.R;
import com.freshchat.agent.android.reqres.model.GenericResponse;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.ResourceUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.viewmodel.EmailDomainViewModel;
import com.google.android.material.button.MaterialButton;

import android.transition.TransitionManager;
import accessibility.AccessibilityHelper;

public class FindDomainActivity extends BaseViewModelActivity<EmailDomainViewModel> {

    @BindView(R.id.domain_not_found_content)
    protected LinearLayout    content;
    @BindView(R.id.find_domain_email_field)
    protected FormField       emailField;
    @BindView(R.id.contact_support_text_btn)
    protected MaterialButton  contactSupportBtn;
    @BindView(R.id.submit_email_text_view)
    protected View            submitBtn;
    @BindView(R.id.close_find_domain_btn)
    protected View            closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freshchat_activity_find_domain);
        ButterKnife.bind(this);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEmail();
            }
        });

        closeBtn.setOnClickListener(this::onCloseClick);

        setupContactSupportButton();

        // The listener gets true while the keyboard is shown, and setContactSupportVisibility
        // rearranges the layout on each change.
        AccessibilityHelper.setKeyboardVisibilityListener(this, this::setContactSupportVisibility);
    }

    private void onCloseClick(View view) {
        onBackPressed();
    }

    @Override
    protected EmailDomainViewModel createViewModel() {
        return ViewModelProviders.of(this)
                .get(EmailDomainViewModel.class);
    }

    /**
     * The keyboard is hidden after super.onBackPressed, with closeBtn passed as the view that
     * hideKeyboardFor works from.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ViewUtils.hideKeyboardFor(getActivityContext(), closeBtn);
    }

    /**
     * The layout params are cast to RelativeLayout.LayoutParams, so content must sit directly in a
     * RelativeLayout. beginDelayedTransition runs before the rules change so that the move is
     * animated. Each branch adds one rule and removes the other, so bottom alignment and centering
     * are never set together.
     */
    private void setContactSupportVisibility(boolean keyboardVisible) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content.getLayoutParams();

        TransitionManager.beginDelayedTransition(content);

        if (keyboardVisible) {
            ViewUtils.hide(contactSupportBtn);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
        else {
            ViewUtils.show(contactSupportBtn);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    private void setupContactSupportButton() {
        String contactSupportText = getString(R.string.freshchat_find_domain_contact_support);
        // The label and the support address are joined by a space, and both spans cover only the
        // label. A 20-character label styles characters 0 to 19, and the space and the address
        // keep the button's own style.
        SpannableString spannableSupportText = new SpannableString(contactSupportText + " " + getString(R.string.freshchat_support_email));

        spannableSupportText.setSpan(new TextAppearanceSpan(getActivityContext(),
                        ResourceUtils.getThemeAttrId(getActivityContext(), R.attr.freshchatTextAppearanceMedium)),
                0,
                contactSupportText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableSupportText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivityContext(), ResourceUtils.getThemeAttrId(getActivityContext(), android.R.attr.textColorSecondary))),
                0,
                contactSupportText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contactSupportBtn.setText(spannableSupportText);

        contactSupportBtn.setOnClickListener(this::onContactSupportClick);
    }

    private void onContactSupportClick(View v) {
        UiHelper.sendEmailWithContent(this, getString(R.string.freshchat_find_domain_contact_support), getString(R.string.freshchat_support_email), "");
    }

    private void submitEmail() {
        String email = emailField.getText();

        ErrorMessageCode validationErrorMsg = getViewModel().validateEmail(email);

        // On a validation error the method returns before any dialog is created, so there is
        // nothing to dismiss.
        if (validationErrorMsg != null) {
            emailField.setError(getString(validationErrorMsg.getErrorMessageRes()));
            return;
        }

        AlertDialog progress = UiHelper.showLoading(this, false);
        emailField.clearError();
        ViewUtils.hideKeyboardFor(getActivityContext(), closeBtn);
        // Each submit observes a new LiveData, and its updates reach handleSubmitResponse together
        // with this submit's dialog.
        LiveDataUtils.observeLiveData(this,
                getViewModel().sendDomainToEmail(email),
                (Resource<GenericResponse> response) -> handleSubmitResponse(progress, response)
        );
    }

    /**
     * Null and LOADING updates return early and keep the dialog open. After that the checks run in
     * order: no data, INVALID_EMAIL, no internet, ERROR status, then success. An ERROR response
     * whose code is INVALID_EMAIL therefore shows the field error, not the generic toast.
     */
    private void handleSubmitResponse(AlertDialog progress, Resource<GenericResponse> response) {
        if (response == null || response.status == Status.LOADING) {
            return;
        }

        progress.dismiss();

        if (response.data == null) {
            UiHelper.showToastResource(getActivityContext(), R.string.freshchat_email_send_failed);
            return;
        }

        if (ErrorMessageCode.INVALID_EMAIL.equals(response.data.getErrorMessageCodes())) {
            emailField.setError(getString(R.string.freshchat_error_invalid_email));
        }
        else if (ErrorMessageCode.ERROR_NO_INTERNET_CONNECTION.equals(response.data.getErrorMessageCodes())) {
            UiHelper.showToastResource(getActivityContext(), response.data.getErrorMessageCodes().getErrorMessageRes());
        }
        else if (response.status == Status.ERROR) {
            UiHelper.showToastResource(getActivityContext(), R.string.freshchat_email_send_failed);
        }
        else {
            UiHelper.showAlertDialog(this,
                    R.string.freshchat_find_domain_email_send_success,
                    R.string.freshchat_ok,
                    this::onDialogOkClick,
                    false
            );
        }
    }

    /**
     * Closing the success dialog also leaves the screen.
     */
    private void onDialogOkClick(DialogInterface dialog, int which) {
        onBackPressed();
    }

}
