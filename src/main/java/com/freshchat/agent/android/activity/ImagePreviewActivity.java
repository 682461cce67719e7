/*
 * Shows one image in a zoomable view and offers a menu action to download it. onCreate sets up the
 * toolbar and progress dialog, reads the URL from the EXTRA_IMAGE_URL intent extra, then posts
 * loadImage to the image view. The download action reports progress, the finished file and failure
 * through three callbacks; progress updates and the error toast are moved onto the UI thread with
 * runOnUiThread. The progress dialog created in onCreate is the state those callbacks share.
 */
package com.freshchat.agent.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.ImageLoader;
import com.freshchat.agent.android.util.StringUtils;
import com.google.android.material.appbar.MaterialToolbar;

import app.image.ImageDownloader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import kotlin.Unit;

public final class ImagePreviewActivity extends BaseActivity {

    private ImageViewTouch imageView;
    private String imageUrl;
    private MaterialToolbar toolbar;
    private AlertDialog progressDialog;

    /**
     * Gives the download progress callback access to the dialog created in onCreate; it is null
     * until onCreate has run.
     */
    public static final AlertDialog getProgressDialog(final ImagePreviewActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Entry point for the download error callback; it only schedules the toast, so it can be
     * called off the UI thread.
     */
    public static final void onLoadFailed(final ImagePreviewActivity activity) {
        activity.scheduleErrorToast();
    }

    /**
     * Does nothing when the URL is null or blank. The request is resized to the view's current
     * width and height, which is why it must run after layout rather than directly in onCreate.
     */
    private static void loadImage(ImagePreviewActivity activity, ImageViewTouch view) {
        String url = activity.imageUrl;
        if (url != null && StringUtils.isNotBlank(url)) {
            ImageLoader.getInstance(activity.getActivityContext())
                    .load(url)
                    .override(view.getWidth(), view.getHeight())
                    .into(activity.imageView, "Image Preview Screen");
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(2131886627));
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setHomeAsUpIndicator(2131231138);
        }
    }

    /**
     * Failure callbacks may arrive on a background thread, so the toast is posted to the UI
     * thread.
     */
    private void scheduleErrorToast() {
        runOnUiThread(() -> showErrorToast(this));
    }

    private static void showErrorToast(ImagePreviewActivity activity) {
        Toast.makeText(activity, activity.getString(2131886320), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558442);
        toolbar = (MaterialToolbar) findViewById(R.id.toolbar_actionbar);
        progressDialog = ImageDownloader.createProgressDialog(this);
        setupToolbar();
        imageView = (ImageViewTouch) findViewById(2131362499);
        Intent intent = getIntent();
        Bundle extras;
        String url;
        // With no intent or no extras the URL stays null, so neither loadImage nor the download
        // action does anything.
        if (intent != null && (extras = intent.getExtras()) != null) {
            url = extras.getString("EXTRA_IMAGE_URL");
        } else {
            url = null;
        }
        imageUrl = url;
        ImageViewTouch view = imageView;
        if (view != null) {
            // Load after layout so the view size is known.
            view.post(() -> loadImage(this, view));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623951, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * One item id goes back, another starts the download, and any other item falls through to
     * super, whose result is returned; the first two always report true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = true;
        if (itemId != 2131362475) {
            if (itemId != 2131362618) {
                handled = super.onOptionsItemSelected(item);
            } else {
                String url = imageUrl;
                // A null URL makes the download item a silent no-op that still reports the item as
                // handled.
                if (url != null) {
                    // Each callback returns Unit.INSTANCE because the downloader takes Kotlin
                    // function types. The first toggles the progress dialog on the UI thread, the
                    // second passes the saved file on, and the third shows the error toast.
                    ImageDownloader.download(this, url, showProgress -> {
                        runOnUiThread(() -> {
                            AlertDialog dialog = getProgressDialog(this);
                            if (dialog != null) {
                                ImageDownloader.setProgressVisible(dialog, showProgress);
                            }
                        });
                        return Unit.INSTANCE;
                    }, file -> {
                        ImageDownloader.handleDownloadedFile(this, file);
                        return Unit.INSTANCE;
                    }, e -> {
                        onLoadFailed(this);
                        return Unit.INSTANCE;
                    });
                }
            }
        } else {
            onBackPressed();
        }
        return handled;
    }
}
