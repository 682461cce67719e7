/*
 * File helpers for attachments: timestamped cache file names, turning a picked Uri into a
 * FileFragment (copying content-provider data into the app cache), MediaStore path lookup, MIME
 * guessing, and choosing upload timeouts by file size. Most methods catch and log their exceptions
 * and return null or partly filled results instead of throwing.
 */
package com.freshchat.agent.android.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.freshchat.agent.android.model.message.fragment.FileFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

public class FileUtils {
    /**
     * Builds prefix + current UTC millis + suffix, for example JPEG_CACHE_<millis>.jpg, but only
     * as a File object, without creating it on disk. Returns null if no writable cache directory
     * exists or an exception is caught, so the declared IOException is never thrown from here.
     */
    public static File createCacheFile(Context context, String prefix, String suffix) throws IOException {
        File result = null;
        try {
            String fileName = prefix + DateUtils.currentUtcMillis() + suffix;
            File cacheDirectory = getCacheDirectory(context);
            if (cacheDirectory == null || !cacheDirectory.canWrite()) {
                return result;
            }
            result = new File(cacheDirectory, fileName);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return result;
    }

    public static File createJpegCacheFile(Context context) throws IOException {
        // isJpegCacheFile looks for this prefix.
        return createCacheFile(context, "JPEG_CACHE_", ".jpg");
    }

    public static String stripFileScheme(String path) {
        return StringUtils.isNotBlank(path) ? path.replace("file://", "") : path;
    }

    public static File getCacheDirectory(Context context) {
        File cacheDirectory = null;
        try {
            // Prefers the external cache and falls back to the internal one when the external one
            // is missing or not writable; returns null if an exception is caught.
            cacheDirectory = context.getExternalCacheDir();
            if (cacheDirectory == null || !cacheDirectory.canWrite()) {
                cacheDirectory = context.getCacheDir();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return cacheDirectory;
    }

    public static String getFileExtension(String fileName) {
        // Returns the text after the last dot, so "a.tar.gz" gives "gz"; with no dot lastIndexOf
        // is -1 and the whole name comes back, so "README" gives "README".
        return StringUtils.isBlank(fileName) ? "" : fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * For file Uris the metadata is read from disk; for content Uris the provider is queried and
     * the data copied into the cache. Any other scheme returns a fragment with only the Uri set,
     * and an error part-way leaves the fragment partly filled.
     */
    public static FileFragment getFileFragmentFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        FileFragment fileFragment = new FileFragment();
        fileFragment.setUri(uri);
        Cursor cursor = null;
        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                if (uri.getPath()!=null) {
                    FileNameMap fileNameMap = URLConnection.getFileNameMap();
                    String path = uri.getPath();
                    File file = new File(path);
                    String name = file.getName();
                    fileFragment.setContent(file.getAbsolutePath());
                    fileFragment.setFileName(name);
                    fileFragment.setFileExtension(getFileExtension(name));
                    fileFragment.setLocalFile(true);
                    // The MIME type is guessed from the extension by the JDK file-name map and may
                    // be null.
                    fileFragment.contentType = fileNameMap.getContentTypeFor(path);
                    fileFragment.setFileSize(file.length());
                }
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                ContentResolver cr = context.getContentResolver();
                cursor = cr.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    int contentTypeIndex = cursor.getColumnIndex("mime_type");
                    String name = cursor.getString(nameIndex);
                    // The copy is saved under the provider's display name in the internal cache
                    // directory.
                    File file = copyContentToCache(context, uri, name);
                    fileFragment.setContent(file.getAbsolutePath());
                    fileFragment.setFileName(cursor.getString(nameIndex));
                    fileFragment.contentType = cursor.getString(contentTypeIndex);
                    fileFragment.setLocalFile(true);
                    fileFragment.setFileSize(cursor.getLong(sizeIndex));
                    // Here the extension comes from the provider's MIME type, not from the name.
                    String fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileFragment.contentType);
                    fileFragment.setFileExtension(fileExtension);
                    // Google Drive documents can have names without an extension, so the
                    // MIME-derived extension is added to the cached path, the copy renamed and the
                    // name updated; for example "Report" with application/pdf becomes
                    // "Report.pdf".
                    if (isGoogleDocsUri(uri) && !name.contains(".")) {
                        fileFragment.setContent(fileFragment.getContent() + "." + fileExtension);
                        file.renameTo(new File(fileFragment.getContent()));
                        fileFragment.setFileName(name + "." + fileExtension);
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppLogger.logErrorWithThrowable("HOTLINE", "getFileFragmentFromURI - ", e);
        } finally {
            // Closes the cursor if an exception skipped the close above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return fileFragment;
    }

    public static File getFileFromPath(String path) {
        String strippedPath = stripFileScheme(path);
        return new File(strippedPath);
    }

    /**
     * Copies the content Uri's data into the internal cache under fileName, in 1 KB chunks.
     * Returns null if the name resolves outside the cache directory or no input stream opens;
     * after an IOException during the copy the partly written file is still returned.
     */
    private static File copyContentToCache(Context context, Uri uri, String fileName) {
        InputStream inputStream = null;
        File file = null;
        try {
            File cacheDir = context.getCacheDir();
            file = new File(cacheDir, fileName);
            // Canonical paths resolve parts like "../", so a name such as "../x.xml" ends outside
            // cacheDir and fails; adding the separator also rejects a sibling directory whose path
            // merely starts with the cache path.
            if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                AppLogger.logError("HOTLINE", "Invalid file name: " + fileName);
                return null;
            }
            inputStream = context.getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            AppLogger.logError("HOTLINE", e.getMessage());
        }
        if (inputStream == null) {
            return null;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            int read;
            byte[] buffers = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = inputStream.read(buffers)) > 0) {
                outputStream.write(buffers, 0, read);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException ioException) {
            AppLogger.logError("HOTLINE", ioException.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }

    public static String getMimeType(String url) {
        String mimeType = null;
        try {
            if (StringUtils.isNotBlank(url)) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String ext = MimeTypeMap.getFileExtensionFromUrl(url);
                mimeType = mime.getMimeTypeFromExtension(ext);
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        return StringUtils.isBlank(mimeType) ?
                "image/*"
                : mimeType;
    }

    /**
     * Reads the DATA column straight from the given Uri; returns null when there is no row or the
     * query fails.
     */
    public static String getPathForPreV19(Context context, Uri uri) {
        String filePath = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(column_index);
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppLogger.logErrorWithThrowable("HOTLINE", "getPathForPreV19 : ", e);
        }
        return filePath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathForV19AndUp(Context context, Uri uri) {
        String filePath = null;
        try {
            String wholeID = DocumentsContract.getDocumentId(uri);
            // A document id such as "type:42" gives "42"; an id without a colon is used whole.
            String id = wholeID.split(":").length >= 2 ? wholeID.split(":")[1] : wholeID;
            String[] column = {MediaStore.Images.Media.DATA};
            // The lookup searches only the external images table, so other kinds of document yield
            // null.
            String selection = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, selection,
                            new String[]{id}, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppLogger.logErrorWithThrowable("HOTLINE", "getPathForV19AndUp - ", e);
        }
        return filePath;
    }

    /**
     * If the Uri's path already exists as a file it is returned as is; otherwise the document-id
     * lookup is tried first and the direct DATA query second.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (new File(uri.getPath()).exists()) {
            return uri.getPath();
        } else {
            String filePath = getPathForV19AndUp(context, uri);
            if (StringUtils.isBlank(filePath)) {
                filePath = getPathForPreV19(context, uri);
            }
            return filePath;
        }
    }

    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse("android.resource://" + AppDeviceInfo.getPackageName2(context) + "/" + resId);
    }

    public static boolean isJpegCacheFile(String filePath) {
        return StringUtils.isBlank(filePath) ? false : filePath.contains("JPEG_CACHE_");
    }

    private static boolean isGoogleDocsUri(Uri uri) {
        return "com.google.android.apps.docs.storage".equals(uri.getAuthority())
                || "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority());
    }

    /**
     * Limits are checked in declaration order and the first one larger than the size wins, so the
     * constants must stay in ascending order: under 5 MB gives 10 s, under 10 MB gives 30 s, and
     * anything else gives 60 s.
     */
    public enum FileSizeTimeout {
        SMALL(5 * 1024 * 1024, 10),  //0-5MB - 10 secs
        MEDIUM(10 * 1024 * 1024, 30);

        private long fileSizeLimit;
        private int timeoutInSeconds;
        private static int DEFAULT_TIMEOUT = 60;

        FileSizeTimeout(long fileSizeLimit, int timeoutInSeconds) {
            this.fileSizeLimit = fileSizeLimit;
            this.timeoutInSeconds = timeoutInSeconds;
        }

        public static int getTimeoutInSecondsForFileSize(long fileSize) {
            FileSizeTimeout[] fileSizeTimeouts = values();
            for (FileSizeTimeout fileSizeTimeout : fileSizeTimeouts) {
                // The comparison is strict, so exactly 5 MB (5242880 bytes) falls into MEDIUM, and
                // 7 MB (7340032 bytes) does too, giving 30 s.
                if (fileSize < fileSizeTimeout.fileSizeLimit) {
                    return fileSizeTimeout.timeoutInSeconds;
                }
            }
            return DEFAULT_TIMEOUT;
        }
    }
}
