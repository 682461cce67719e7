/*
 * Shows a bottom sheet asking the user to rate the app, with a primary, a secondary and a close
 * control. onAttach requires the host context to implement AppRatingListener, onCreateView
 * inflates the layout and looks up the three controls, and onViewCreated then wires their clicks.
 * Every click dismisses the sheet first and, if the fragment still has a context, logs an
 * analytics event. After that, the primary action notifies the listener, the secondary action
 * starts an email carrying device debug info, and close only logs.
 */
package com.freshchat.agent.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.analytics2.EventTracker;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.AppDeviceInfo;
import com.freshchat.agent.android.util.UiHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public final class AppRatingBottomSheet extends BottomSheetDialogFragment {

    /**
     * Static factory holder; create returns a new sheet with no arguments set.
     */
    public static final Companion companion = new Companion();

    @Nullable
    private AppCompatTextView secondaryButton;
    @Nullable
    private AppCompatTextView primaryButton;
    @Nullable
    private AppCompatImageView closeButton;
    /**
     * Assigned in onAttach from the host context and read only by the primary click handler.
     */
    private AppRatingListener listener;

    public interface AppRatingListener {
        void onPrimaryActionSelected();
    }

    public static final class Companion {
        private Companion() {
        }

        public final AppRatingBottomSheet create() {
            return new AppRatingBottomSheet();
        }
    }

    /**
     * Each control is null-checked because findViewById returns null when the inflated layout has
     * no view with that id.
     */
    private final void bindClickListeners() {
        final AppCompatTextView appCompatTextView = this.primaryButton;
        if (appCompatTextView != null) {
            appCompatTextView.setOnClickListener(
                    view -> onPrimaryClick(this, view)
            );
        }

        final AppCompatTextView appCompatTextView2 = this.secondaryButton;
        if (appCompatTextView2 != null) {
            appCompatTextView2.setOnClickListener(
                    view -> onSecondaryClick(this, view)
            );
        }

        final AppCompatImageView appCompatImageView = this.closeButton;
        if (appCompatImageView != null) {
            appCompatImageView.setOnClickListener(
                    view -> onCloseClick(this, view)
            );
        }
    }

    private static final void onPrimaryClick(final AppRatingBottomSheet appRatingBottomSheet, final View view) {
        appRatingBottomSheet.dismiss();
        // The context is read after dismiss; when it is null, neither the event is logged nor the
        // listener called.
        final Context context = appRatingBottomSheet.getContext();
        if (context != null) {
            EventTracker.logRateAppConfirmClick(
                    context
            );
            final AppRatingListener listener = appRatingBottomSheet.listener;
            listener.onPrimaryActionSelected();
        }
    }

    private static final void onSecondaryClick(final AppRatingBottomSheet appRatingBottomSheet, final View view) {
        appRatingBottomSheet.dismiss();
        final Context context = appRatingBottomSheet.getContext();
        if (context != null) {
            EventTracker.logRateAppFeedbackClick(
                    context
            );
            // Passes the host activity, the message and support-address strings, and the debug
            // info from AppDeviceInfo to UiHelper.sendEmailWithContent.
            UiHelper.sendEmailWithContent(
                    appRatingBottomSheet.requireActivity(),
                    appRatingBottomSheet.getString(
                            R.string.fc_agent_user_exp_message
                    ),
                    appRatingBottomSheet.getString(
                            R.string.fc_agent_support_email
                    ),
                    AppDeviceInfo.getDebugInfo(
                            context
                    )
            );
        }
    }

    private static final void onCloseClick(final AppRatingBottomSheet appRatingBottomSheet, final View view) {
        appRatingBottomSheet.dismiss();
        final Context context = appRatingBottomSheet.getContext();
        if (context != null) {
            EventTracker.logRateAppNotNowClick(
                    context
            );
        }
    }

    @Override
    public void onAttach(
            final Context context
    ) {
        super.onAttach(
                context
        );
        // Any context that does not implement AppRatingListener makes attaching fail with
        // ClassCastException.
        if (context instanceof AppRatingListener) {
            this.listener = (AppRatingListener) context;
            return;
        }

        throw new ClassCastException(
                "UnableToLocateAddressAppRatingBottomSheet should be launched from OnOkClickedListener"
        );
    }

    @Override
    public View onCreateView(
            final LayoutInflater layoutInflater,
            final ViewGroup viewGroup,
            final Bundle bundle
    ) {
        // The superclass result is discarded; the sheet's view is the one inflated below.
        super.onCreateView(
                layoutInflater,
                viewGroup,
                bundle
        );

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = layoutInflater.inflate(
                R.layout.fc_frag_app_rating_bottom_sheet,
                viewGroup,
                false
        );

        this.secondaryButton = view.findViewById(
                R.id.secondary_btn
        );
        this.primaryButton = view.findViewById(
                R.id.primary_btn
        );
        this.closeButton = view.findViewById(
                R.id.close_btn
        );
        return view;
    }

    @Override
    public void onViewCreated(
            final View view,
            final Bundle bundle
    ) {
        super.onViewCreated(
                view,
                bundle
        );
        // Listeners are bound here, after onCreateView has assigned the three control fields.
        bindClickListeners();
    }
}
