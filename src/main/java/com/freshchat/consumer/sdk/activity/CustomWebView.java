/*
 * A WebView that builds its own wrapping layout, turns on JavaScript and DOM storage, and moves
 * HTML5 fullscreen video into a separate container. The constructor runs init, which inflates a
 * layout holding a content container and a fullscreen container, adds this view to the content
 * container and installs the inner chrome client. When the page requests a custom view, the chrome
 * client hides the WebView, shows that view in the fullscreen container and records it; hiding it
 * reverses these steps. Scroll changes compare the remaining scroll distance with a threshold and
 * tell a FullscreenCallback each time that threshold is crossed.
 */
package com.freshchat.consumer.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.freshchat.consumer.sdk.ResourceIds;
import com.freshchat.consumer.sdk.util.DeviceUtils;

public class CustomWebView extends WebView {

  /**
   * Receives near-bottom scroll transitions and fullscreen enter and exit events; it is set
   * through setScrollListener or the public listener field.
   */
  public interface FullscreenCallback {

    void onNearBottom();

    void onFarFromBottom();

    void onFullscreenEntered();

    void onFullscreenExited();
  }

  /**
   * Chrome client that shares customView, customViewCallback and the two containers with the outer
   * view to switch between page and fullscreen content.
   */
  private class FullscreenChromeClient extends
      WebChromeClient {

    private View loadingView;

    @Override
    public View getVideoLoadingProgressView() {
      // The progress view is inflated on first use and the same view is returned for every later
      // video load.
      if (loadingView == null) {
        loadingView = LayoutInflater
            .from(context)
            .inflate(ResourceIds.layout.freshchat_partial_html5_video_progress, null);
      }
      return loadingView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
        final GeolocationPermissions.Callback callback) {
      // With no live Activity no dialog can be shown, so the request is denied and the answer is
      // not retained.
      if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
        callback.invoke(origin, false, false);
        return;
      }
      // OK, Cancel and dismissing the dialog each answer the callback once; only OK grants access,
      // and none of them asks the platform to remember the choice.
      new AlertDialog.Builder(context)
          .setTitle(origin)
          .setMessage("Allow this page to access your location?")
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              callback.invoke(origin, true, false);
            }
          })
          .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              callback.invoke(origin, false, false);
            }
          })
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              callback.invoke(origin, false, false);
            }
          })
          .show();
    }

    @Override
    public void onHideCustomView() {
      // exitFullscreen also calls this, so a call made when nothing is fullscreen must do nothing.
      if (customView == null) {
        return;
      }
      // The fullscreen view is detached and cleared before the platform callback is told and the
      // WebView is shown again, which restores the page.
      customView.setVisibility(GONE);
      fullscreenContainer.removeView(customView);
      customView = null;
      fullscreenContainer.setVisibility(GONE);
      customViewCallback.onCustomViewHidden();
      setVisibility(VISIBLE);
      if (listener != null) {
        listener.onFullscreenExited();
      }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
      // FEATURE_PROGRESS expects values from 0 to 10000, so page progress from 0 to 100 is scaled
      // by 100; for example, 45 percent becomes 4500.
      if (context instanceof Activity) {
        ((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
      }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      // The support action bar title is used when present; a plain Activity gets its window title
      // instead.
      if (context instanceof AppCompatActivity) {
        AppCompatActivity activity = (AppCompatActivity) context;
        if (activity.getSupportActionBar() != null) {
          activity.getSupportActionBar().setTitle(title);
        }
      } else if (context instanceof Activity) {
        ((Activity) context).setTitle(title);
      }
    }

    @Override
    public void onShowCustomView(View paramView,
        WebChromeClient.CustomViewCallback paramCustomViewCallback) {
      // The listener call and hiding the WebView run before the duplicate check, so a second
      // request made while already fullscreen still runs both and is then dismissed at once.
      if (listener != null) {
        listener.onFullscreenEntered();
      }
      setVisibility(GONE);
      if (customView != null) {
        paramCustomViewCallback.onCustomViewHidden();
        return;
      }
      paramView.setBackgroundColor(Color.BLACK);
      fullscreenContainer.addView(paramView, FULLSCREEN_PARAMS);
      customView = paramView;
      customViewCallback = paramCustomViewCallback;
      fullscreenContainer.setVisibility(VISIBLE);
      // Keeps the focused VideoView, if there is one, so that pauseVideo can pause it later.
      findVideoView(paramView);
    }

  }

  /**
   * Shared match-parent parameters used for the inflated layout, the WebView and the fullscreen
   * custom views.
   */
  static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

  private Context context;
  private FrameLayout layout;
  private FrameLayout inflatedLayout;
  private FrameLayout contentContainer;
  private FullscreenChromeClient chromeClient;

  private VideoView videoView;

  private FrameLayout fullscreenContainer;

  /**
   * Non-null only while fullscreen content is shown; isFullscreen and the back-key handling depend
   * on this.
   */
  private View customView;

  private WebChromeClient.CustomViewCallback customViewCallback;
  public FullscreenCallback listener = null;
  private float density;
  private int contentHeight;

  private int measuredHeight;
  /**
   * The scroll fields are recomputed on every scroll event, and nearBottom remembers which side of
   * the threshold was reported last.
   */
  private int remainingScroll;
  private int baseThreshold = 0;
  private int nearBottomThreshold;
  private boolean nearBottom = false;

  private void findVideoView(View currentView) {
    // Acts only when DeviceUtils reports support and the custom view is a FrameLayout whose
    // focused child is a VideoView.
    if (DeviceUtils.supportsFocusedVideoView() && currentView instanceof FrameLayout) {
      FrameLayout layout = (FrameLayout) currentView;
      if (layout.getFocusedChild() instanceof VideoView) {
        videoView = (VideoView) layout.getFocusedChild();
      }
    }
  }

  public void exitFullscreen() {
    chromeClient.onHideCustomView();
  }

  public void pauseVideo() {
    if (videoView != null) {
      videoView.pause();
    }
  }

  public boolean isFullscreen() {
    return customView != null;
  }

  /**
   * Returns the outer FrameLayout, which already holds this WebView, so callers add this layout to
   * their view tree.
   */
  public FrameLayout getLayout() {
    return layout;
  }

  private void init(Context context) {
    this.context = context;
    layout = new FrameLayout(context);
    inflatedLayout = (FrameLayout) LayoutInflater.from(context).inflate(ResourceIds.layout.freshchat_custom_html5_webview, null);
    contentContainer = (FrameLayout) inflatedLayout.findViewById(ResourceIds.id.main_content);
    fullscreenContainer = (FrameLayout) inflatedLayout.findViewById(ResourceIds.id.fullscreen_custom_content);
    layout.addView(inflatedLayout, FULLSCREEN_PARAMS);
    WebSettings webSettings = this.getSettings();
    webSettings.setBuiltInZoomControls(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    webSettings.setSaveFormData(true);
    chromeClient = new FullscreenChromeClient();
    this.setWebChromeClient(chromeClient);
    this.setWebViewClient(new WebViewClient());
    contentContainer.addView(this, FULLSCREEN_PARAMS);
    // Falls back to 1.0 so the scroll calculations never multiply by a zero density.
    density = getResources().getDisplayMetrics().density != 0 ? getResources().getDisplayMetrics().density : 1.0f;
  }

  /**
   * On each scroll, baseValue is multiplied by density and by 0.4 to give the near-bottom
   * threshold in pixels.
   */
  public void setScrollListener(FullscreenCallback listener, int baseValue) {
    this.listener = listener;
    this.baseThreshold = baseValue;
  }

  public CustomWebView(Context context) {
    super(context);
    init(context);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back moves through page history only when nothing is fullscreen and history exists;
    // otherwise default key handling applies.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (customView == null) && canGoBack()) {
      goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (listener == null) {
      return;
    }
    // getContentHeight returns CSS pixels, so it is scaled by density before it is compared with
    // the view height and the scroll offset.
    contentHeight = (int) (getContentHeight() * density);
    measuredHeight = getMeasuredHeight();
    remainingScroll = (contentHeight - t) - measuredHeight;
    // With density 2 and baseThreshold 100, a content height of 1000 becomes 2000 px. A view
    // height of 800 and a scroll top of 1150 leave 50 px against a threshold of 80, so
    // onNearBottom fires. Scrolling back to 1000 leaves 200 px, which fires onFarFromBottom.
    nearBottomThreshold = (int) ((baseThreshold * density) * 0.4);
    // The nearBottom flag makes each callback fire only when the threshold is crossed, not on
    // every scroll event inside the zone.
    if (remainingScroll <= nearBottomThreshold && !nearBottom) {
      listener.onNearBottom();
      nearBottom = true;
    }
    if (nearBottom && remainingScroll > nearBottomThreshold) {
      listener.onFarFromBottom();
      nearBottom = false;
    }
  }

}
