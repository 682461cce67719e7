/*
 * Opens chat file attachments in two stages. openFile checks the fragment, clears any earlier
 * pending request, then asks FileRepository for the file's meta through a FileMetaCallback, which
 * broadcasts either the URL and scan status or a failure code instead of opening anything itself.
 * openFileWithSecurityCheck then takes that URL and status and either opens it with ACTION_VIEW or
 * first shows an alert for pending or malware scans. Two pieces of state tie requests together:
 * the RequestCallback's requested file hash marks the current request so stale responses are
 * dropped, and HotlineApp.appConfig keeps the last SuccessCallback so a newer request can complete
 * it. Error paths show a toast, log the message and finish the callbacks.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import callbacks.RequestCallback;
import callback.SuccessCallback;
import app.hotline.network.ApiCallback;
import com.freshchat.agent.android.R;
import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.FileMeta;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.repository.FileRepository;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles async network request operations to fetch file meta data.
 * Files with meta are passed onto either independent file opening logic or notifies
 * the requester with success/failure callbacks.
 */
public class FileOpener {
    /**
     * Listener that only dismisses the dialog; the malware and pending listeners below share this
     * same instance.
     */
    private static DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    private static DialogInterface.OnClickListener malwareListener = dismissListener;
    private static DialogInterface.OnClickListener pendingListener = dismissListener;

    /**
     * The hash is stored on requestCallback before the fetch so FileMetaCallback.isRequestValid
     * can match the response to it.
     */
    private static void requestFileMeta(Context context, String fileHash, SuccessCallback successCallback, RequestCallback requestCallback, Boolean isBackGroundRequest) {
        if (requestCallback != null) {
            requestCallback.setRequestedFileHash(fileHash);
        }
        // Keeping successCallback here lets the clearPendingCallbacks call in a later openFile
        // complete this one if it is superseded.
        HotlineApp.appConfig = successCallback;
        FileMetaCallback fileMetaCallback = new FileMetaCallback(context, fileHash, successCallback, requestCallback);
        FileRepository.getInstance(context).fetchFileMeta(fileHash, fileMetaCallback, isBackGroundRequest);
    }

    /**
     * fileFragment must be non-null, because it is read even when context is null.
     */
    public static void openFile(Context context, FileFragment fileFragment, SuccessCallback successCallback, RequestCallback requestCallback, Boolean isBackGroundRequest) {
        // With no context or a blank hash the error is picked from the fragment: a failed upload
        // uses the fragment's own code, a local file means it is still uploading, and anything
        // else counts as invalid parameters.
        if (context == null || StringUtils.isBlank(fileFragment.getFileHash())) {
            if (fileFragment.isUploadFailed()) {
                handleError(context, fileFragment.getErrorMessageCode(), successCallback, requestCallback);
                // Returns here because handleError was given successCallback and has already
                // completed it; the other two branches pass null and complete it below instead.
                return;
            } else if (fileFragment.isLocalFile()) {
                //file not yet uploaded ...
                handleError(context, ErrorMessageCode.ERROR_FILE_DOWNLOAD_WHILE_UPLOADING, null, requestCallback);
            } else {
                handleError(context, ErrorMessageCode.ERROR_OPEN_FILE_WITH_INVALID_PARAMS, null, requestCallback);
            }
            if (successCallback != null) {
                successCallback.onComplete();
            }
        } else {
            // Clears the previous request's hash and completes any stored SuccessCallback before a
            // new request replaces them.
            clearPendingCallbacks(requestCallback);
            if (NetworkUtils.isNetworkAvailable(context)) {
                requestFileMeta(context, fileFragment.getFileHash(), successCallback, requestCallback, isBackGroundRequest);
            } else {
                // When offline no request is made; the earlier state was already cleared above,
                // and only successCallback still needs completing.
                UiHelper.showErrorToast(context, ErrorMessageCode.ERROR_NO_INTERNET_CONNECTION);
                if (successCallback != null) {
                    successCallback.onComplete();
                }
            }
        }
    }

    private static void reportError(Context context, ErrorMessageCode errorCode) {
        handleError(context, errorCode, null, null);
    }

    /**
     * The toast and log need both context and errorCode, but the callbacks are finished in every
     * case.
     */
    private static void handleError(Context context, ErrorMessageCode errorCode, SuccessCallback successCallback, RequestCallback requestCallback) {
        if (context != null && errorCode != null) {
            UiHelper.showErrorToast(context, errorCode);
            CrashReporter.logMessage(errorCode.getErrorMessage(context));
        }
        finishWithCallbacks(successCallback, requestCallback);
    }

    /**
     * Any exception, such as no activity to handle ACTION_VIEW, ends in an ERROR_OPEN_FILE report
     * rather than propagating.
     */
    public static void openUri(Context context, String uri) {
        try {
            Uri path = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(path);
            context.startActivity(intent);
        } catch (Exception e) {
            reportError(context, ErrorMessageCode.ERROR_OPEN_FILE);
        }
    }

    /**
     * Blank inputs are rejected first. FileScanStatus maps unknown codes to PENDING, so an
     * unrecognised status still shows the pending alert.
     */
    public static void openFileWithSecurityCheck(Context context, String url, String securityStatus) {
        if (context == null || StringUtils.isBlank(url) || StringUtils.isBlank(securityStatus)) {
            reportError(context, ErrorMessageCode.ERROR_OPEN_FILE_WITH_INVALID_PARAMS);
            return;
        }
        try {
            FileScanStatus fileScanStatus = FileScanStatus.getFileSecurityStatus(securityStatus);
            if (fileScanStatus.shouldShowAlert()) {
                showSecurityAlert(context, url, fileScanStatus);
            } else {
                openUri(context, url);
            }
        } catch (Exception e) {
            reportError(context, ErrorMessageCode.ERROR_PROCESSING_FILE_META);
        }
    }

    /**
     * Unlike isRequestValid in FileMetaCallback, this comparison is case-sensitive.
     */
    public static boolean isCurrentRequest(RequestCallback requestCallback, String fileHash) {
        if (requestCallback == null || StringUtils.isBlank(fileHash)) {
            return false;
        } else {
            String requestCallbackFileHash = requestCallback.getRequestedFileHash();
            return fileHash.equals(requestCallbackFileHash);
        }
    }

    /**
     * Completes successCallback first, then clears the hash and any stored callback.
     */
    private static void finishWithCallbacks(SuccessCallback successCallback, RequestCallback requestCallback) {
        if (successCallback != null) {
            successCallback.onComplete();
        }
        clearPendingCallbacks(requestCallback);
    }

    /**
     * Clearing the hash makes any in-flight FileMetaCallback for it fail isRequestValid; the
     * stored callback is completed and set to null so it runs only once from here.
     */
    private static void clearPendingCallbacks(RequestCallback requestCallback) {
        if (requestCallback != null) {
            requestCallback.setRequestedFileHash(null);
        }
        if (HotlineApp.appConfig != null) {
            HotlineApp.appConfig.onComplete();
            HotlineApp.appConfig = null;
        }
    }

    /**
     * For MALWARE the dialog has a single dismiss button; for PENDING the positive button opens
     * the URL and the negative one dismisses.
     */
    private static void showSecurityAlert(Context context, String url, FileScanStatus fileScanStatus) {
        try {
            if (context == null || StringUtils.isBlank(url) || fileScanStatus == null) {
                reportError(context, ErrorMessageCode.ERROR_OPEN_FILE_WITH_INVALID_PARAMS);
                return;
            }

            String message = fileScanStatus.getDisplayMessage(context);
            if (StringUtils.isBlank(message)) {
                reportError(context, ErrorMessageCode.ERROR_OPEN_FILE_WITH_INVALID_PARAMS);
                return;
            }

            DialogInterface.OnClickListener positiveListener = null;
            DialogInterface.OnClickListener negativeListener = null;
            // -1 means no text; real resource ids are positive, which is what the > 0 checks below
            // rely on.
            int positiveText = -1;
            int negativeText = -1;

            if (fileScanStatus == FileScanStatus.MALWARE) {
                positiveListener = malwareListener;
                positiveText = R.string.dialog_malware_positive;
            } else if (fileScanStatus == FileScanStatus.PENDING) {
                negativeListener = pendingListener;
                positiveListener = new OpenFileClickListener(context, url);
                negativeText = R.string.dialog_pending_negative;
                positiveText = R.string.dialog_pending_positive;
            } else {
                reportError(context, ErrorMessageCode.ERROR_SHOW_ALERT_INVALID_PARAMS);
            }

            final AppAlertDialog.Builder builder = AppAlertDialog.newBuilder(context);
            builder.setMessage(message);
            if (positiveText > 0) {
                builder.setPositiveText(positiveText);
            }
            if (negativeText > 0) {
                builder.setNegativeText(negativeText);
            }
            if (positiveListener != null) {
                builder.setPositiveListener(positiveListener);
            }
            if (negativeListener != null) {
                builder.setNegativeListener(negativeListener);
            }
            builder.show();

        } catch (Exception e) {
            reportError(context, ErrorMessageCode.ERROR_SHOW_ALERT);
        }
    }

    /**
     * Keeps the callbacks through weak references so a pending network call does not keep them
     * alive; if either has been collected, the response is ignored.
     */
    private static class FileMetaCallback extends ApiCallback<FileMeta> {

        private WeakReference<Context> weakContext;
        private String fileHash;
        private WeakReference<SuccessCallback> successCallbackRef;
        private WeakReference<RequestCallback> requestCallbackRef;

        public FileMetaCallback(Context context, String fileHash, SuccessCallback successCallback, RequestCallback requestCallback) {
            super(context);
            weakContext = new WeakReference<>(context);
            this.fileHash = fileHash;
            successCallbackRef = new WeakReference<>(successCallback);
            requestCallbackRef = new WeakReference<>(requestCallback);
        }

        /**
         * Sends the file hash and the numeric error code so receivers can tell which file failed
         * and why.
         */
        private void broadcastFailure(ErrorMessageCode errorMessageCode) {
            Bundle extras = new Bundle();
            extras.putString("EXTRAS_FILE_HASH", fileHash);
            extras.putInt("EXTRAS_FILE_ERROR_CODE", errorMessageCode.getErrorCode());
            BroadcastHelper.sendBroadcast(getContext(), "ACTION_FILE_META_FETCH_FAILED", extras);
        }

        private RequestCallback getRequestCallback() {
            return requestCallbackRef.get();
        }

        private SuccessCallback getSuccessCallback() {
            return successCallbackRef.get();
        }

        /**
         * A response is acted on only while the context and request callback are alive and the
         * callback still holds this hash, ignoring case; a newer openFile or a finished request
         * changes or clears that hash, so superseded responses are dropped.
         */
        private boolean isRequestValid() {
            if (getContext() == null || getRequestCallback() == null) {
                return false;
            } else {
                String requestCallbackFileHash = getRequestCallback().getRequestedFileHash();
                return fileHash.equalsIgnoreCase(requestCallbackFileHash);
            }
        }

        @Override
        public void onError(Call<FileMeta> call, Throwable error) {
            if (!isRequestValid()) {
                return;
            }

            broadcastFailure(ErrorMessageCode.ERROR_FILE_META_FETCH);
            // The failure is broadcast before the callbacks finish.
            FileOpener.finishWithCallbacks(getSuccessCallback(), getRequestCallback());
        }

        @Override
        public void onSuccess(Call<FileMeta> call, Response<FileMeta> response) {
            if (!isRequestValid()) {
                return;
            }

            // Completion is broadcast only when isSuccessful() is true and body() is non-null. Every other
            // response is broadcast as ERROR_FILE_META_FETCH_UNSUCCESSFUL.
            if (response.isSuccessful() && response.body() != null) {

                FileMeta fileMeta = response.body();

                Bundle bundle = new Bundle();
                bundle.putString("EXTRAS_FILE_HASH", fileHash);
                bundle.putString("EXTRAS_FILE_URL", fileMeta.getUrl());
                bundle.putString("EXTRAS_FILE_SECURITY_STATUS", fileMeta.getFileScanStatus());
                // Carries the raw scan-status string, which openFileWithSecurityCheck can map
                // through FileScanStatus.
                BroadcastHelper.sendBroadcast(getContext(), "ACTION_FILE_META_FETCH_COMPLETED", bundle);

            } else {
                broadcastFailure(ErrorMessageCode.ERROR_FILE_META_FETCH_UNSUCCESSFUL);
            }
            // Both a usable and an unusable response finish the callbacks.
            FileOpener.finishWithCallbacks(getSuccessCallback(), getRequestCallback());
        }
    }

    /**
     * Positive button for a pending scan: it holds the context weakly and opens the URL only if
     * that context is still alive.
     */
    private static class OpenFileClickListener implements DialogInterface.OnClickListener {
        private WeakReference<Context> weakContext;
        private String url;

        public OpenFileClickListener(Context context, String url) {
            this.weakContext = new WeakReference<Context>(context);
            this.url = url;
        }

        private Context getContext() {
            return weakContext.get();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (getContext() != null) {
                FileOpener.openUri(getContext(), url);
            }
        }
    }
}
