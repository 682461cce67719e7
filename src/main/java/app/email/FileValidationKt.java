/*
 * Checks a file attachment against limits from remote config and shows the matching error.
 * validate first checks the extension against a blacklist, then checks the size against a megabyte
 * limit. It returns the first error code it finds, or null when the file passes. showError turns
 * such a code into a toast and fills in a file-size text when the message holds the size
 * placeholder.
 */
package app.email;

import android.content.Context;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.UiHelper;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FileValidationKt {
    private static final boolean isUnsupportedFormat(FileFragment fileFragment) {
        if (fileFragment == null) {
            return true;
        }
        Set<String> fileUploadBlackListedTypes = RemoteConfigProvider.getFileUploadBlackListedTypes();
        Intrinsics.checkNotNullExpressionValue(fileUploadBlackListedTypes, "getBlackListFileTypes()");
        // An empty blacklist allows every extension. Otherwise the fragment's extension must match
        // an entry exactly as a set element.
        return CollectionUtils.isNotEmptyCollection(fileUploadBlackListedTypes) && fileUploadBlackListedTypes.contains(fileFragment.getFileExtension());
    }

    private static final boolean isSizeLimitExceeded(FileFragment fileFragment) {
        // Configured limit is in MB; convert to bytes.
        long maxSizeInBytes = RemoteConfigProvider.getFileUploadMaximumAllowedSizeInMB() * 1048576L;
        // The check uses >=, so a file of exactly 26214400 bytes under a 25 MB limit is rejected.
        // A null fragment never exceeds the limit.
        return fileFragment != null && fileFragment.getFileSize() >= maxSizeInBytes;
    }

    public static final void showError(ErrorMessageCode errorMessageCode, String fileSizeText, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (errorMessageCode == null) {
            return;
        }
        String message = context.getString(errorMessageCode.getErrorMessageRes());
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(errorCode.errorMessageRes)");
        String placeholder = context.getString(R.string.file_size_placeholder);
        Intrinsics.checkNotNullExpressionValue(placeholder, "context.getString(R.string.file_size_placeholder)");
        // Messages without the placeholder use the error-code toast. Messages with the placeholder
        // but a null fileSizeText show nothing at all.
        if (!StringsKt.contains(message, placeholder, false)) {
            UiHelper.showErrorToast(context, errorMessageCode);
            return;
        }
        if (fileSizeText != null) {
            UiHelper.showShortToast(context, StringsKt.replace(message, placeholder, fileSizeText, false));
        }
    }

    public static final ErrorMessageCode validate(FileFragment fileFragment) {
        Intrinsics.checkNotNullParameter(fileFragment, "fileFragment");
        // Format is checked before size, so a blacklisted file that is also too large reports an
        // unsupported format.
        if (isUnsupportedFormat(fileFragment)) {
            return ErrorMessageCode.ERROR_UNSUPPORTED_FILE_FORMAT;
        }
        if (isSizeLimitExceeded(fileFragment)) {
            return ErrorMessageCode.ERROR_FILE_SIZE_LIMIT_EXCEEDED;
        }
        return null;
    }
}
