/*
 * Static, stateless helpers that start screens, build dialogs through AppAlertDialog, show toasts
 * and snackbars, and read intent extras with fixed fallbacks. Each method acts only on the
 * Context, Activity or View it is given. Callers must therefore invoke them where that context can
 * start activities and show windows.
 */
package com.freshchat.agent.android.util;

import android.content.ClipboardManager;

import android.content.ClipData;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.freshchat.agent.android.freshdesk.CreateTicketActivity;
import com.freshchat.agent.android.freshdesk.TicketsListActivity;
import com.freshchat.agent.android.R;
import com.freshchat.agent.android.activity.BaseActivity;
import com.freshchat.agent.android.activity.ConversationDetailActivity;
import com.freshchat.agent.android.activity.ConversationListActivity;
import com.freshchat.agent.android.activity.ForceAppUpdateActivity;
import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.freshdesk.model.ConversationMeta;
import com.google.android.material.snackbar.Snackbar;

/**
 * Screen navigation, dialogs and toasts shared by the activities.
 */
public class UiHelper {

    /**
     * An empty Bundle means the splash screen starts with no extras.
     */
    public static void openSplash(Context context) {
        openSplashWithExtras(context, new Bundle());
    }

    public static void openSplashWithExtras(Context context, Bundle extras) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtras(extras);
        // NEW_TASK with CLEAR_TASK empties the back stack, so the splash becomes the only activity
        // and Back cannot return to earlier screens. NEW_TASK also lets a non-Activity context,
        // such as the application passed by UserHelper.restart, start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void finishWithConversationList(Activity activity) {
        // The list is started before the current activity finishes, so pressing Back from the list
        // does not return to the finished screen.
        activity.startActivity(new Intent(activity, ConversationListActivity.class));
        activity.finish();
    }

    public static void openForceUpdate(Activity activity) {
        // No flags are set, so the update screen stacks on top of the calling activity.
        activity.startActivity(new Intent(activity, ForceAppUpdateActivity.class));
    }

    public static void openStoreListing(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppDeviceInfo.getPlayStoreUrl(activity)));
        // The store listing opens in its own task, apart from this app's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The detail screen for the conversation.
     */
    public static Intent getConversationIntent(Context context, long conversationId, String userName, long channelId) {
        return ConversationDetailActivity.createIntent(context, conversationId, userName, channelId);
    }

    public static long getLongExtra(Intent intent, String key) {
        // -1 marks both a null intent and a missing extra, so callers must treat -1 as "absent",
        // never as an id.
        return intent != null ? intent.getLongExtra(key, -1L) : -1L;
    }

    public static boolean getBooleanExtra(Intent intent, String key) {
        // A null intent or a missing extra both read as false.
        return intent != null && intent.getBooleanExtra(key, false);
    }

    /**
     * True when the agent's activity was last reported longer ago than the session update interval.
     */
    public static boolean isSessionExpired(Context context) {
        long lastSentAt = AgentPreferences.getInstance(context).getAgentActivityLastSentAt();
        // Elapsed milliseconds since the last report are compared strictly with the interval. For
        // example, with a 300000 interval, a report 300001 ms ago is expired, but one exactly
        // 300000 ms ago is not.
        return System.currentTimeMillis() - lastSentAt > RemoteConfigProvider.getAgentSessionUpdateInterval();
    }

    public static void showRetryDialog(Activity activity, DialogInterface.OnClickListener retryListener) {
        // AppAlertDialog's build returns an AlertDialog.Builder, so cancelability is set on it
        // before show.
        AlertDialog.Builder builder = AppAlertDialog.newBuilder(activity)
                .setMessage(R.string.slow_or_no_internet_connection)
                .setPositiveText(R.string.try_again)
                .setPositiveListener(retryListener)
                .build();
        // Back and outside taps do nothing; the only way out is the retry button, whose listener
        // the caller supplies.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The soft update prompt: update now, or later.
     */
    public static void showConfirmDialog(Activity activity, DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = AppAlertDialog.newBuilder(activity)
                .setTitle(R.string.soft_update_title)
                .setMessage(R.string.soft_update_message)
                .setPositiveText(R.string.soft_update_positive)
                .setPositiveListener(positiveListener)
                .setNegativeText(R.string.soft_update_negative)
                .setNegativeListener(negativeListener)
                .build();
        // Non-cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A downloaded app update asks for a restart; the callback runs once the update is installed.
     */
    public static void showLogoutDialog(Context context, BaseActivity.Callback callback) {
        // There is no negative button and the dialog cannot be cancelled, so the restart button is
        // the only way out.
        AlertDialog.Builder builder = AppAlertDialog.newBuilder(context)
                .setMessage(R.string.app_update_downloaded_message)
                .setPositiveText(R.string.app_update_restart)
                .setPositiveListener((dialog, which) -> {
                    // The update is completed first; the callback runs afterwards and is skipped
                    // when null.
                    InAppUpdateManager.getInstance(context).completeUpdate();
                    if (callback != null) {
                        callback.onComplete();
                    }
                })
                .build();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shows a spinner dialog while a request runs; the caller dismisses it.
     */
    public static AlertDialog showLoading(Activity activity, boolean cancelable) {
        ProgressBar progressBar = new ProgressBar(activity);
        // Converts 24dp to pixels; for example, at density 2.0 the padding is 48px on each side.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(progressBar).setCancelable(cancelable).create();
        dialog.show();
        // The dialog is returned so the caller can dismiss it when the request ends.
        return dialog;
    }

    /**
     * A message with one button; the listener runs when it is pressed.
     */
    public static void showAlertDialog(Activity activity, int messageRes, int positiveRes,
                                       DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        AlertDialog.Builder builder = AppAlertDialog.newBuilder(activity)
                .setMessage(messageRes)
                .setPositiveText(positiveRes)
                .setPositiveListener(positiveListener)
                .build();
        builder.setCancelable(cancelable);
        builder.show();
    }

    public static void sendEmailWithContent(Activity activity, String chooserTitle, String email, String content) {
        // Only the address goes in the mailto URI; the body travels in EXTRA_TEXT. The chooser
        // lets the user pick a mail app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static Snackbar showSnackbar(View view, String message, int duration, String actionText,
                                        View.OnClickListener actionListener) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        // The action is added only when both its text and its listener are given; otherwise the
        // snackbar is plain.
        if (actionText != null && actionListener != null) {
            snackbar.setAction(actionText, actionListener);
        }
        snackbar.show();
        return snackbar;
    }

    public static void showErrorToast(Context context, ErrorMessageCode errorMessageCode) {
        // The message resource comes from the error code itself.
        showToastResource(context, errorMessageCode.getErrorMessageRes());
    }

    public static void showToastResource(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Opens a web page in a Custom Tab (or the browser when none is there).
     */
    public static void openCustomTab(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Putting the customtabs SESSION extra, even with a null value, asks a browser that
        // supports Custom Tabs to open the page in a tab. The cast selects the Bundle overload of
        // putExtra.
        intent.putExtra("android.support.customtabs.extra.SESSION", (Bundle) null);
        if (!(context instanceof Activity)) {
            // A non-Activity context needs NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Copies the text and says so with the given message.
     */
    public static void copyToClipboard(Context context, String text, int messageRes) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and plain text only; the toast that follows confirms the copy.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        showToastResource(context, messageRes);
    }

    /**
     * The helpdesk ticket form for the conversation (CreateTicketActivity).
     */
    public static Intent createTicketIntent(Context context, long userId, ConversationMeta conversationMeta,
                                            boolean shouldResolve, String convPropertyIdJson, String convPropertyValJson) {
        // The user id is handed to the ticket form as a String.
        return CreateTicketActivity.createIntent(context, String.valueOf(userId), conversationMeta, shouldResolve,
                convPropertyIdJson, convPropertyValJson);
    }

    /**
     * The customer's helpdesk tickets, to append the conversation to one (TicketsListActivity).
     */
    public static Intent getAppendTicketIntent(Context context, long userId, Long conversationId, String conversationPropertyJson) {
        // A null conversation id is sent as 0.
        return TicketsListActivity.createIntent(context, TicketsListActivity.TicketAction.APPEND_TICKET_TO_CONVERSATION,
                userId, conversationId == null ? 0L : conversationId, conversationPropertyJson);
    }
}
