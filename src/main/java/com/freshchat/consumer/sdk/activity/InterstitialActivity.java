/*
 * Routes an SDK launch to the right screen and then gets out of the way. onCreate reads the intent
 * extras and takes one of three paths: it handles a notification click, it parses FAQ options, or
 * it parses conversation options. Simple cases launch a controller and finish at once. Filtered
 * cases first show a full-screen spinner. They then pass id 0 and a bundle of tags, or a
 * conversation reference id, to the support loader manager along with one of the three callback
 * objects. Broadcasts received in onReceive can re-run loadFaq or re-submit the channel lookup.
 * The deliver methods hand results to a freshly built controller and finish.
 */
package com.freshchat.consumer.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;

import com.freshchat.consumer.sdk.ConversationOptions;
import com.freshchat.consumer.sdk.FaqOptions;
import com.freshchat.consumer.sdk.ResourceIds;
import com.freshchat.consumer.sdk.beans.Channel;
import com.freshchat.consumer.sdk.helper.LogMessage;
import com.freshchat.consumer.sdk.helper.NotificationHandler;
import com.freshchat.consumer.sdk.receiver.FreshchatReceiver;
import com.freshchat.consumer.sdk.service.requests.TaskRequest;
import com.freshchat.consumer.sdk.util.CollectionUtils;
import com.freshchat.consumer.sdk.util.ConnectivityUtils;
import com.freshchat.consumer.sdk.util.ConnectivityUtils2;
import com.freshchat.consumer.sdk.util.ConversationController;
import com.freshchat.consumer.sdk.util.ConversationOptionsParser;
import com.freshchat.consumer.sdk.util.DeviceUtils;
import com.freshchat.consumer.sdk.util.FaqController;
import com.freshchat.consumer.sdk.util.FaqOptionsParser;
import com.freshchat.consumer.sdk.util.Logger;
import com.freshchat.consumer.sdk.util.NetworkChecker;
import com.freshchat.consumer.sdk.util.RequestScheduler;
import com.freshchat.consumer.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InterstitialActivity extends BaseActivity {

  /**
   * Starts as empty options and is replaced from the extras only when OPTIONS_TYPE names
   * FaqOptions. The null check in onReceive therefore does not depend on onCreate having parsed
   * anything.
   */
  private FaqOptions faqOptions = new FaqOptions();
  /**
   * Also starts empty, so onReceive can read a reference id even on the FAQ path. There it gets
   * whatever the default options return.
   */
  ConversationOptions conversationOptions = new ConversationOptions();
  /**
   * Guards showProgress so the spinner layout is installed at most once per instance.
   */
  private boolean progressShown = false;
  /**
   * Set only on the FAQ path in onCreate. It widens the action list returned by getActions.
   */
  private boolean offline;
  /**
   * The three callback objects each receive this activity and are paired with id 0 in every loader
   * manager call made here.
   */
  LoaderManager.LoaderCallbacks<List<String>> categoryLoaderCallbacks =
      new InterstitialTagsLoaderCallbacks(this);
  LoaderManager.LoaderCallbacks<List<String>> articleLoaderCallbacks =
      new InterstitialTagsCallbacks(this);
  LoaderManager.LoaderCallbacks<List<Channel>> channelLoaderCallbacks =
      new InterstitialChannelsLoaderCallbacks(this);

  /**
   * A FAQAvailable broadcast re-runs loadFaq. A ParallelConvUpdated broadcast is acted on only
   * when its reference id matches this screen's. On success the same channel lookup as
   * loadConversation is re-submitted; on failure the user gets a no-connection toast and the
   * activity closes. Broadcasts for other conversations are ignored.
   */
  @Override
  public void onReceive(Context context, Intent intent) {

    if (StringUtils.areEqual(intent.getAction(), "com.freshchat.consumer.sdk.actions.FAQAvailable")) {
      if (faqOptions != null) {
        loadFaq();
      }
    } else if (StringUtils.areEqual(intent.getAction(), "com.freshchat.consumer.sdk.actions.ParallelConvUpdated")) {
      String conversationReferenceId = conversationOptions.getConversationReferenceID();
      String extraConversationReferenceId =
          intent.getStringExtra("EXTRA_CONVERSATION_REFERENCE_ID");
      boolean parallelFetchSuccessful =
          intent.getBooleanExtra("EXTRA_PARALLEL_CONV_FETCH_SUCCESS", false);
      if (StringUtils.areEqual(extraConversationReferenceId, conversationReferenceId)) {
        if (parallelFetchSuccessful) {
          Bundle bundle = new Bundle();
          bundle.putString("EXTRA_CONVERSATION_REFERENCE_ID", conversationReferenceId);
          getSupportLoaderManager()
              .e(0, bundle, channelLoaderCallbacks);
        } else {
          Toast.makeText(getApplicationContextOrThis(), ResourceIds.string.freshchat_error_message_not_connected_to_internet, Toast.LENGTH_SHORT).show();
          finish();
        }
      }
    }
  }

  @Override
  public String[] getActions() {
    // When FAQ was opened offline, FAQAvailable is added so a later broadcast lets onReceive call
    // loadFaq. RemoteConfigUpdated is listed too, though onReceive does nothing with it.
    if (offline) {
      return new String[] {"com.freshchat.consumer.sdk.actions.RemoteConfigUpdated",
          "com.freshchat.consumer.sdk.actions.ParallelConvUpdated",
          "com.freshchat.consumer.sdk.actions.FAQAvailable"};
    }
    return new String[] {"com.freshchat.consumer.sdk.actions.ParallelConvUpdated"};
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The extras bundle is dereferenced directly, so the launching intent must carry extras.
    Bundle extras = getIntent().getExtras();

    // Notification clicks bypass option parsing entirely, and handleNotificationClick always
    // finishes.
    if (extras.getBoolean("IS_FROM_NOTIFICATION_CLICK", false)) {
      String deeplink = extras.getString("FRESHCHAT_DEEPLINK");
      handleNotificationClick(deeplink);
      return;
    }

    // OPTIONS_TYPE is compared with the simple class names. If neither matches, nothing is loaded
    // and this method does not call finish.
    if (FaqOptions.class.getSimpleName()
        .equals(extras.getString("OPTIONS_TYPE"))) {
      faqOptions = FaqOptionsParser.fromBundle(getIntent().getExtras());

      // Offline FAQ requests ask for remote config and show the spinner. Loading waits for a
      // FAQAvailable broadcast.
      offline = !DeviceUtils.isOnline(this);
      if (offline) {
        RequestScheduler.requestRemoteConfig(getApplicationContextOrThis());
        showProgress();
      } else {
        loadFaq();
      }
    } else if (ConversationOptions.class.getSimpleName()
        .equals(extras.getString("OPTIONS_TYPE"))) {
      conversationOptions = ConversationOptionsParser.fromBundle(getIntent().getExtras());
      loadConversation();
    }
  }

  /**
   * Each deliver method builds a new controller for the current options, hands over the loaded
   * list, then finishes. The interstitial never stays behind the target screen.
   */
  private void deliverCategories(List<String> categories) {
    getFaqController().showCategories(categories);
    finish();
  }

  final void deliverChannels(List<Channel> channelList) {
    ConversationController conversationController = createConversationController();

    conversationController.showChannels(channelList);
    finish();
  }

  final void deliverArticles(List<String> categories) {
    getFaqController().showArticles(categories);
    finish();
  }

  /**
   * There are three outcomes. With no tags, the FAQ launches unfiltered. When connectivity rules
   * say to skip tag filtering, the fallback screen opens. Otherwise the tags go into a bundle with
   * the article or category callbacks. Example: tags [billing] with filter type ARTICLE put
   * TAGS=[billing] with articleLoaderCallbacks. A filter type that is neither ARTICLE nor CATEGORY
   * leaves the spinner up with nothing submitted.
   */
  private void loadFaq() {
    if (CollectionUtils.isEmpty(faqOptions.getTags())) {
      final FaqController faqController =
          getFaqController();
      faqController.launch();
      finish();
    } else if (ConnectivityUtils.shouldSkipTagFilter(getApplicationContextOrThis())) {
      getFaqController().launchFallback();
      finish();
    } else {
      // The tags are copied into an ArrayList because Bundle.putStringArrayList only takes that
      // concrete type.
      List<String> tags = new ArrayList<>(faqOptions.getTags());
      showProgress();
      Bundle bundle = new Bundle();
      bundle.putStringArrayList("TAGS", (ArrayList) tags);
      if (faqOptions.getFilterType() == FaqOptions.FilterType.ARTICLE) {
        getSupportLoaderManager()
            .e(0, bundle, articleLoaderCallbacks);
      } else if (faqOptions.getFilterType() == FaqOptions.FilterType.CATEGORY) {
        getSupportLoaderManager()
            .e(0, bundle, categoryLoaderCallbacks);
      }
    }
  }

  /**
   * Load the conversation if there are no tags, we just open the conversation screen with
   * no tagging
   */
  private void loadConversation() {

    String topicName = conversationOptions.getTopicName();
    if (StringUtils.isNotEmpty(topicName)) {
      topicName.toLowerCase();
    }
    // A non-empty reference id takes precedence over tags. The bundle then carries the id instead
    // of TAGS, with the same channel callbacks.
    String conversationReferenceId = conversationOptions.getConversationReferenceID();
    if (StringUtils.isNotEmpty(conversationReferenceId)) {
      showProgress();
      Bundle bundle = new Bundle();
      bundle.putString("EXTRA_CONVERSATION_REFERENCE_ID", conversationReferenceId);
      getSupportLoaderManager()
          .e(0, bundle, channelLoaderCallbacks);
    } else if (CollectionUtils.isEmpty(conversationOptions.getTags())) {
      createConversationController().launch();
      finish();
    } else {
      List<String> tags = new ArrayList<>(conversationOptions.getTags());
      showProgress();
      Bundle bundle = new Bundle();
      bundle.putStringArrayList("TAGS", (ArrayList) tags);
      getSupportLoaderManager()
          .e(0, bundle, channelLoaderCallbacks);
    }
  }

  /**
   * Builds a new controller from the current conversationOptions on every call; no instance is
   * cached.
   */
  final ConversationController createConversationController() {
    return ConnectivityUtils2.newConversationController(this, conversationOptions);
  }

  /**
   * Without a connection, shows the same toast as a failed parallel fetch and finishes. Otherwise
   * schedules an immediate task carrying the reference id.
   */
  final void fetchRemoteData(String conversationReferenceID) {
    if (!NetworkChecker.isConnected(getApplicationContextOrThis())) {
      Toast.makeText(getApplicationContextOrThis(), ResourceIds.string.freshchat_error_message_not_connected_to_internet, Toast.LENGTH_SHORT).show();
      finish();
    } else {
      RequestScheduler.schedule(getApplicationContextOrThis(),
          19, TaskRequest.Priority.IMMEDIATE, conversationReferenceID);
    }
  }

  /**
   * Opens the conversation of the given channel when channelName is not empty.
   */
  private void openChannelConversation(Channel channel, String channelName) {
    // Returns without finishing when channelName is empty, or later when no controller can be
    // built.
    if (!StringUtils.isNotEmpty(channelName)) {
      return;
    }
    // The options are built from the given channelName and the channel's own name, not from this
    // activity's conversationOptions.
    ConversationOptions conversationOptions = new ConversationOptions(channelName, channel.getName());

    ConversationController conversationController = ConnectivityUtils2.newConversationController(getApplicationContextOrThis(), conversationOptions);
    if (conversationController == null) {
      return;
    }
    conversationController.openChannel(channel);

    finish();
  }

  /**
   * Replaces the whole content view with a centred indeterminate spinner. The progressShown check
   * keeps repeated calls from loadFaq, loadConversation and the offline path from rebuilding it.
   */
  private void showProgress() {
    if (progressShown) {
      return;
    }

    if (getSupportActionBar() != null) {
      getSupportActionBar().l();
    }

    RelativeLayout relativeLayout = new RelativeLayout(this);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    ProgressBar progressBar = new ProgressBar(this);
    progressBar.setIndeterminate(true);

    RelativeLayout.LayoutParams relativeLayoutParams =
        new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

    relativeLayout.addView(progressBar, relativeLayoutParams);
    setContentView(relativeLayout, params);

    progressShown = true;
  }

  private FaqController getFaqController() {
    return ConnectivityUtils2.newFaqController(this, faqOptions);
  }

  private void handleNotificationClick(String deeplink) {
    if (StringUtils.isNotEmpty(deeplink)) {
      // Before the deeplink opens, a NotificationClicked broadcast goes to FreshchatReceiver. If
      // the deeplink is missing, only a warning naming that action is logged. The activity
      // finishes in both cases.
      Intent intent =
          new Intent(this, FreshchatReceiver.class).setAction("com.freshchat.consumer.sdk.actions.NotificationClicked");
      sendBroadcast(intent);
      NotificationHandler.openDeeplink(this, deeplink);
    } else {
      Logger.d("FRESHCHAT_WARNING",
          LogMessage.INVALID_NOTIFICATION_CLICK_ACTION_MISSING_DEEPLINK.toString()
              .replace("{{action_str}}", "com.freshchat.consumer.sdk.actions.NotificationClicked"));
    }
    finish();
  }
}
