package app.image;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.freshchat.agent.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Saves the image of the preview screen: fetches it through Glide's cache on a background thread,
 * copies it to the app's pictures folder and announces it to the media scanner.
 */
public final class ImageDownloader {

    private ImageDownloader() {
    }

    /**
     * A small non-cancelable dialog with a spinner, shown while a download runs.
     */
    public static AlertDialog createProgressDialog(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        return new AlertDialog.Builder(context)
                .setView(progressBar)
                .setCancelable(false)
                .create();
    }

    public static void setProgressVisible(AlertDialog dialog, boolean visible) {
        if (visible) {
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * onProgress gets true when the download starts and false when it ends; then exactly one of
     * onDownloaded and onError is called. onDownloaded runs on the main thread, the others on the
     * background thread.
     */
    public static void download(Context context, String url, Function1<? super Boolean, Unit> onProgress,
                                Function1<? super File, Unit> onDownloaded, Function1<? super Exception, Unit> onError) {
        final Context appContext = context.getApplicationContext();
        onProgress.invoke(true);
        new Thread(() -> {
            try {
                File cached = Glide.with(appContext).asFile().load(url).submit().get();
                File target = new File(getPicturesDirectory(appContext), fileNameFor(url));
                copy(cached, target);
                onProgress.invoke(false);
                // The saved file is handed over on the main thread: its handler shows a toast.
                new Handler(Looper.getMainLooper()).post(() -> onDownloaded.invoke(target));
            } catch (Exception e) {
                onProgress.invoke(false);
                onError.invoke(e);
            }
        }, "image-download").start();
    }

    /**
     * Makes the saved file visible to gallery apps and tells the user where it went.
     */
    public static void handleDownloadedFile(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        Toast.makeText(context, context.getString(R.string.image_saved, file.getName()), Toast.LENGTH_SHORT).show();
    }

    private static File getPicturesDirectory(Context context) {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            directory = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    private static String fileNameFor(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.trim().isEmpty()) {
            name = "image";
        }
        if (!name.contains(".")) {
            name = name + ".jpg";
        }
        return System.currentTimeMillis() + "_" + name;
    }

    private static void copy(File source, File target) throws Exception {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
