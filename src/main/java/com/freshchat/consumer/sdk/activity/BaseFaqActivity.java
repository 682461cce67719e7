/*
 * Shared base for FAQ screens that switches between loading, no-internet, error, empty and content
 * views according to the presenter's Status. Subclasses supply the title, the empty message, the
 * content view, retry handling and the broadcast actions to listen for. onCreate registers a local
 * broadcast receiver for those actions before calling initData, and onDestroy unregisters it under
 * the same non-empty check. initViews must run before updateState or showOnly, since both use the
 * views it looks up. onResume re-applies the presenter's current status, so presenter must be set
 * by then.
 */
package com.freshchat.consumer.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.freshchat.consumer.sdk.ResourceIds;
import com.freshchat.consumer.sdk.views.ViewUtils;
import com.freshchat.consumer.sdk.presenter.BasePresenter;
import com.freshchat.consumer.sdk.service.Status;
import com.freshchat.consumer.sdk.util.DimensionUtils;
import com.freshchat.consumer.sdk.util.StringUtils;

public abstract class BaseFaqActivity<T extends BasePresenter> extends BaseActivity  {

    private AppCompatImageView emptyImage;
    private AppCompatImageView errorImage;
    private AppCompatImageView noInternetImage;
    private View emptyView;
    private View loadingView;
    private View errorView;
    private View noInternetView;
    private TextView emptyDescription;
    private ViewStub contactUsStub;

    /**
     * Set by subclasses; onResume and the search menu item dereference it without a null check.
     */
    protected T presenter;

    /**
     * Created with the activity and forwards every broadcast back to it; the same instance is both
     * registered and unregistered.
     */
    private BroadcastReceiver receiver = new ContentReceiver(this);

    protected abstract String getTitleText();
    protected abstract String getEmptyMessage();
    protected abstract View getContentView();

    protected abstract void onRetry();
    protected abstract void showContent();
    protected abstract void initData();
    protected abstract String[] getIntentActions();


    /**
     * In landscape the three status images get fixed sizes from dimension resources; in any other
     * orientation both dimensions fall back to WRAP_CONTENT.
     */
    protected void adjustImageSizes(final int orientation) {
        final int height;
        final int width;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = DimensionUtils.getDimension(this,
                    ResourceIds.dimen.freshchat_error_image_height_landscape);
            width = DimensionUtils.getDimension(this,
                    ResourceIds.dimen.freshchat_error_image_width_landscape);
        } else {
            height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ViewUtils.setSize(errorImage, height, width);
        ViewUtils.setSize(noInternetImage, height, width);
        ViewUtils.setSize(emptyImage, height, width);
    }

    /**
     * The empty view becomes the only visible state view before its description is filled, and the
     * message passes through StringUtils.format first.
     */
    protected void showEmptyMessage(final String message) {
        showOnly(emptyView);
        emptyDescription.setText(StringUtils.format(message));
    }

    /**
     * With no actions nothing is registered, and onDestroy skips unregistering by the same test,
     * so registration and unregistration stay paired.
     */
    private void registerReceiver() {
        if (getIntentActions().length > 0) {
            IntentFilter intentFilter = new IntentFilter();
            for (String intentAction : getIntentActions()) {
                intentFilter.addAction(intentAction);
            }
            getBroadcastManager().registerReceiver(receiver, intentFilter);
        }
    }


    /**
     * Inflates the contact-us stub only when it is not meant to be hidden, and brings the inflated
     * view to the front so it sits above its sibling state views.
     */
    public void showContactUs(final boolean shouldHideContactUs,
                              final View.OnClickListener contactUsClickListener) {
        if (!shouldHideContactUs) {
            final View contactUs = contactUsStub.inflate();
            contactUs.bringToFront();
            final View contactUsButton = contactUs.findViewById(
                    ResourceIds.id.freshchat_contact_us_btn);
            // The button id may be absent from the inflated layout, so the listener is attached
            // only when the view is found.
            if (contactUsButton != null) {
                contactUsButton.setOnClickListener(contactUsClickListener);
            }
        }
    }


    /**
     * Loading, no-internet and error each show their own view through showOnly; COMPLETE shows the
     * subclass's empty message, SUCCESS defers to showContent, and null or any other status leaves
     * the screen unchanged.
     */
    protected void updateState(final Status status) {
        if (status == null) {
            return;
        }

        View viewToShow = null;
        switch (status) {
            case INIT_LOADING:
                viewToShow = loadingView;
                break;
            case NO_INTERNET:
                viewToShow = noInternetView;
                break;
            case ERROR:
                viewToShow = errorView;
                break;
            case COMPLETE:
                showEmptyMessage(getEmptyMessage());
                return;
            case SUCCESS:
                showContent();
                return;
            default:
                return;
        }

        showOnly(viewToShow);
    }


    /**
     * Hides all five managed views, including the subclass content view, and then shows the
     * requested one, so only that view stays visible when it is one of them.
     */
    protected void showOnly(final View viewToShow) {
        ViewUtils.hide(loadingView);
        ViewUtils.hide(noInternetView);
        ViewUtils.hide(errorView);
        ViewUtils.hide(getContentView());
        ViewUtils.hide(emptyView);
        ViewUtils.show(viewToShow);
    }

    protected void showView(final View viewToShow) {
        showOnly(viewToShow);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // onConfigurationChanged runs when the activity handles the change itself instead of being
        // recreated, so the status images are resized here for the new orientation.
        adjustImageSizes(newConfig.orientation);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before initData, so broadcasts sent while data loads can
        // already reach it.
        registerReceiver();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (getIntentActions().length > 0) {
            getBroadcastManager().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search menu item is handled by the presenter and consumed; every other item goes to
        // the base class.
        if (item.getItemId() == ResourceIds.id.freshchat_menu_item_search_faq) {
            presenter.onSearchClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applying the status on resume brings the visible state in line with whatever the
        // presenter reached while the screen was paused.
        updateState(presenter.getStatus());
    }

    /**
     * Must run after the layout is set, since it relies on findViewById. It also routes retry taps
     * to onRetry through RetryClickListener and sizes the images for the current orientation.
     */
    protected void initViews() {
        setToolbarTitle(getTitleText());
        setupActionBar();
        contactUsStub = findViewById(ResourceIds.id.freshchat_contact_us_stub);
        loadingView = findViewById(ResourceIds.id.faq_loading);
        noInternetView = findViewById(ResourceIds.id.faq_no_internet);
        errorView = findViewById(ResourceIds.id.faq_error);
        emptyView = findViewById(ResourceIds.id.faq_empty);
        emptyDescription = findViewById(ResourceIds.id.faq_empty_description);
        final TextView retry = findViewById(ResourceIds.id.faq_retry);
        emptyImage = findViewById(ResourceIds.id.freshchat_empty_image);
        noInternetImage = findViewById(ResourceIds.id.freshchat_no_internet_image);
        errorImage = findViewById(ResourceIds.id.freshchat_error_image);
        retry.setOnClickListener(new RetryClickListener(this));
        adjustImageSizes(getResources().getConfiguration().orientation);
    }
}
