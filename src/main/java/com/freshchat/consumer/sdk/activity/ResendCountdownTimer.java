/*
 * Drives the resend button's countdown. Each tick marks the countdown as running, disables resend
 * and shows the view model's remaining-time text. When the timer finishes it clears the flag,
 * re-enables resend and shows the finished text.
 */
package com.freshchat.consumer.sdk.activity;

import android.os.CountDownTimer;

class ResendCountdownTimer extends CountDownTimer {
    final ConversationDetailActivity activity;

    ResendCountdownTimer(ConversationDetailActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.countdownRunning = false;
        activity.setResendEnabled(true);
        activity.resendButton.setText(activity.viewModel.getCountdownFinishedText(activity.viewModel.getMessages()));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.countdownRunning = true;
        activity.setResendEnabled(false);
        activity.resendButton.setText(activity.viewModel.getCountdownText(activity.viewModel.getMessages(), millisUntilFinished));
    }
}
