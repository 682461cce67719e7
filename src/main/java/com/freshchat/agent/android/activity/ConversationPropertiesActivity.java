/*
 * Shows a web page that renders a conversation-properties form and then submits the values the
 * page collects. onCreate binds the views, gets a view model built from the intent extras, and
 * loads the page into a WebView that exposes the view model's jsBridge. When the page finishes
 * loading, ConversationWebViewClient asks the view model for the form definition, injects it with
 * a script, and reveals the form only if that script returns success. The update button runs a
 * script and then fetchFormValues, which either hands off to the ticket create/append screens or
 * saves the properties through the view model. A back press compares the entered values with the
 * prefilled ones before leaving.
 */
package com.freshchat.agent.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.ui.BroadcastAwareActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.freshdesk.model.ConversationMeta;
import com.freshchat.agent.android.util.AppAlertDialog;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.parser.GsonProvider;
import com.freshchat.agent.android.viewmodel.ConversationDetailViewModel;
import com.freshchat.agent.android.viewmodel.ConversationPropertiesViewModel;
import com.freshchat.agent.android.viewmodel.ViewModelFactory;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for the broadcast actions returned by getActions; onActionReceived reacts only to API
 * failures.
 */
public class ConversationPropertiesActivity extends BroadcastAwareActivity {

  @BindView(R.id.toolbar)
  MaterialToolbar toolbar;
  @BindView(R.id.conv_prop_webview)
  WebView convPropertiesWebView;
  @BindView(R.id.conv_prop_update_btn_container)
  FrameLayout updateBtnContainer;
  @BindView(R.id.conv_prop_update_btn)
  MaterialButton updateBtn;
  @BindView(R.id.conv_prop_description)
  AppCompatTextView convPropertiesDesc;
  @BindView(R.id.conv_prop_progress_bar)
  CircularProgressIndicator progressBar;
  /**
   * The ViewBinding class finds this view with a plain findViewById instead of a required lookup,
   * so it can be null; isErrorViewVisible checks for that.
   */
  @BindView(R.id.conv_prop_error_view)
  View convPropErrorView;

  /**
   * Created lazily by getViewModel, and read only through that method in this class, so callers
   * never see it unset.
   */
  private ConversationPropertiesViewModel viewModel;
  /**
   * Recreated on each setupWebView call. It is shown while properties are saved directly, then
   * dismissed when the save result arrives or when the activity pauses.
   */
  private ProgressDialog progressDialog;
  /**
   * Assigned in setupWebView; the update button and onBackPressed both go through whichever client
   * that call created last.
   */
  private ConversationWebViewClient webViewClient;


  /**
   * Names of the two entries read from the JSON object that getUpdatedPropertyValuesLiveData
   * delivers in fetchFormValues.
   */
  private String valuesKey = "values";
  private String valuesWithIdKey = "valuesWithId";
  /**
   * evaluateJavascript reports a string result JSON-encoded, so a script that returns success
   * arrives with its surrounding quotes.
   */
  private String successValue = "\"success\"";
  /**
   * The page URL is this scheme, then the app key (or the remote-config host when the key is
   * blank), then formPath.
   */
  private String scheme = "https://";
  private String formPath = "/agent/static/mobile/conversation-property.html";

  /**
   * Packs the arguments into extras that getViewModel hands to ViewModelFactory. conversationMeta
   * is left out when null, and groupName and agentName are left out when blank, so the receiving
   * side must cope with those keys being absent.
   */
  public static Intent createIntent(Activity activity, long convId, String propertyId, int actionId,
                                    ConversationMeta conversationMeta, long hostId, String groupName,
                                    String agentName, long groupId, long agentId, boolean disableConversationUpdate,
                                    boolean isTicketCreationMandatory) {
    final Bundle extras = new Bundle();
    extras.putString("EXTRAS_CONV_PROPERTY", propertyId);
    extras.putLong("EXTRA_CONVERSATION_ID", convId);
    extras.putInt("EXTRA_ACTION_ID", actionId);
    if (conversationMeta != null) {
      extras.putParcelable("EXTRA_CONV_META", conversationMeta);
    }
    extras.putLong("EXTRA_CONV_HOST_USER_ID", hostId);
    if (StringUtils.isNotBlank(groupName)) {
      extras.putString("EXTRA_CONV_GROUP", groupName);
    }
    if (StringUtils.isNotBlank(agentName)) {
      extras.putString("EXTRA_CONV_AGENT", agentName);
    }
    extras.putLong("EXTRA_GROUP_ID", groupId);
    extras.putLong("EXTRA_AGENT_ID", agentId);
    extras.putBoolean("EXTRA_DISABLE_CONV_UPDATE", disableConversationUpdate);
    extras.putBoolean("EXTRA_IS_TICKET_CREATION_MANDATORY", isTicketCreationMandatory);

    Intent intent = new Intent(activity, ConversationPropertiesActivity.class);
    intent.putExtras(extras);

    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is set and ButterKnife bound before setupToolbar and setupWebView, because both
    // methods use the bound views.
    setContentView(R.layout.activity_conversation_properties);
    ButterKnife.bind(this);
    getViewModel();
    setupToolbar();
    setupWebView();
  }

  @Override
  protected void onPause() {
    // Dismisses a progress dialog that is still showing when the screen pauses; the save observer
    // also checks isShowing before it dismisses.
    super.onPause();
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 133 and 134 are the request codes used by launchFormForResult and launchAppendTicket. A
    // successful result from either screen closes this one, and any other result leaves the form
    // open.
    if ((requestCode == 133 || requestCode == 134)
        && resultCode == Activity.RESULT_OK) {
      this.finish();
    }
  }

  @OnClick(R.id.conv_prop_retry_btn)
  protected void retryFormfetch() {
    // Swaps the error view for the spinner, then reruns all of setupWebView, which reloads the
    // page and creates a new client and progress dialog.
    setErrorVisible(false);
    setProgressVisible(true);
    setupWebView();
  }

  /**
   * Returns the view model associated to current activity.
   * Creates a new view model if there is no existing instance
   *
   * @return the view model
   */
  protected ConversationPropertiesViewModel getViewModel() {
    if (viewModel == null) {
      ViewModelStoreOwner viewModelStoreOwner = this;
      ViewModelFactory vmFactory = new ViewModelFactory(
          getApplication(),
          getIntent().getExtras());
      // ViewModelProvider returns the instance already stored for this activity, if there is one,
      // so the factory and the extras matter only on first creation.
      ViewModelProvider viewModelProvider = new ViewModelProvider(
          viewModelStoreOwner,
          vmFactory);
      viewModel = viewModelProvider.get(ConversationPropertiesViewModel.class);
    }
    return viewModel;
  }

  private boolean isErrorViewVisible() {
    // False when the optional error view is absent from the layout, so a back press then goes
    // through the form comparison.
    return convPropErrorView != null && convPropErrorView.getVisibility() == View.VISIBLE;
  }


  private void launchFormForResult(String filledProperties, String prefillFormValues) {
    // Does nothing except log when conversation meta is missing. Otherwise it opens ticket
    // creation with the filled values and prefill JSON, and the result returns to onActivityResult
    // under 133.
    ConversationMeta conversationMeta = getViewModel().getConversationMeta();
    final long hostUserId = getViewModel().getHostUserId();
    if (null == conversationMeta) {
      AppLogger.logVerbose("HOTLINE", "conversationMeta is null");
      return;
    }
    Intent intent = UiHelper.createTicketIntent(
              getActivityContext(), hostUserId, conversationMeta, true, filledProperties, prefillFormValues);
    startActivityForResult(intent, 133);
  }

  private void launchAppendTicket(String filledProperties) {
    // Opens the append-to-ticket screen with only the filled values and the conversation id; the
    // result returns to onActivityResult under 134.
    final long hostUserId = getViewModel().getHostUserId();
    ConversationMeta conversationMeta = getViewModel().getConversationMeta();
    if (null == conversationMeta) {
      AppLogger.logVerbose("HOTLINE", "conversationMeta is null");
      return;
    }

    Intent intent = UiHelper.getAppendTicketIntent(getActivityContext(), hostUserId,
        conversationMeta.getConvId(), filledProperties);
    startActivityForResult(intent, 134);
  }

  private void setupWebView() {
    // Remote debugging of the page is switched on only when the app carries the debuggable flag.
    WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    WebSettings webSettings = convPropertiesWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setSupportZoom(false);
    webSettings.setAllowFileAccess(true);
    webSettings.setAllowContentAccess(true);
    // Exposes the view model's bridge object to page scripts under the name JSBridge; this must be
    // added before loadUrl so the page sees it.
    convPropertiesWebView.addJavascriptInterface(getViewModel().jsBridge, "JSBridge");
    webViewClient = new ConversationWebViewClient();
    convPropertiesWebView.setWebViewClient(webViewClient);
    String baseURL = getViewModel().getAppKey();
    if (StringUtils.isBlank(baseURL)) {
      // appKey blank, fall back to default.
      baseURL = RemoteConfigProvider.getConversationPropertiesUrl();
    }
    // The app key is used as the host part of the URL, between scheme and formPath.
    convPropertiesWebView.loadUrl(scheme + baseURL + formPath);
    // The Chrome client only forwards page console output to the verbose log.
    convPropertiesWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        AppLogger.logVerbose("HOTLINE", "consoleMessage - " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
      }
    });

    progressDialog = new ProgressDialog(getActivityContext(), R.style.AppFreshchatAlertDialogStyleSecondary);
    // The dialog text depends on the action: resolving for a resolve action, updating otherwise.
    if (getViewModel().isResolveAction()) {
      progressDialog.setMessage(getResources().getString(R.string.fc_resolving));
    } else {
      progressDialog.setMessage(getResources().getString(R.string.fc_updating));
    }

    updateBtn.setText(getViewModel().getTitle());
    // The click goes through webViewClient, so it uses the client created by the latest
    // setupWebView call.
    updateBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        webViewClient.loadFormData();
      }
    });

  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.app_name);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.fc_ic_back_arrow);
    }
  }

  private void setErrorVisible(boolean visible) {
    if (visible) {
      ViewUtils.show(convPropErrorView);
    } else {
      ViewUtils.hide(convPropErrorView);
    }
  }

  private void setFormVisible(boolean visible) {
    if (visible) {
      ViewUtils.show(convPropertiesWebView);
      ViewUtils.show(updateBtnContainer);
      if (getViewModel().isResolveAction()
              || getViewModel().isTicketAction()) {
        ViewUtils.show(convPropertiesDesc);
      }
    } else {
      ViewUtils.hide(convPropertiesWebView);
      ViewUtils.hide(updateBtnContainer);
      ViewUtils.hide(convPropertiesDesc);
    }
  }

  private void setProgressVisible(boolean visible) {
    if (visible) {
      ViewUtils.show(progressBar);
    } else {
      ViewUtils.hide(progressBar);
    }
  }

  /**
   * WebView client that keeps the WebView on the form page, injects the form once the page loads,
   * and runs the scripts that read values back from the page.
   */
  public class ConversationWebViewClient extends WebViewClient {

    public void runBridgeScript() {
      // No callback is passed here; onBackPressed attaches its observer to
      // getFormValuesJsonLiveData before calling this, which is how it receives the page's result.
      String script = getViewModel().buildFormValuesScript();
      convPropertiesWebView.evaluateJavascript(script, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true stops the WebView from loading any link or redirect, so it stays on the
      // form page.
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(convPropertiesWebView, url);
      // A null result from loadForm skips everything below, leaving the spinner shown and the form
      // hidden.
      final LiveData<String> formLiveData = getViewModel().loadForm();
      if (formLiveData != null) {
        LiveDataUtils.observeLiveData(ConversationPropertiesActivity.this, formLiveData, new Observer<String>() {
          @Override
          public void onChanged(final String formValues) {
            // The observer removes itself on its first value, so a later emission does not inject
            // the form a second time.
            LiveDataUtils.removeObserverSafely(formLiveData, this);
            if (StringUtils.isNotBlank(formValues)) {
              // Pass the form definition and current values to the page's script
              String formValuesFilled = formValues + ",\"" + getViewModel().getGroupIdString()
                      + "\"," + getViewModel().getGroupName() + "," + getViewModel().getAgentName()
                      + "," + getViewModel().normalizeConversationProperties();
              // For form JSON F, group id 12, group name G, agent name A and properties P, the
              // argument becomes F,"12",G,A,P. Only the group id is quoted here, so the other
              // getters are inserted exactly as they return.
              String formScript = getViewModel().constructFormScript(formValuesFilled);
              convPropertiesWebView.evaluateJavascript(formScript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                  // Any script result other than the quoted success, including null, replaces the
                  // form with the error view.
                  if (successValue.equals(value)) {
                    setProgressVisible(false);
                    setFormVisible(true);
                  } else {
                    showFormError();
                  }
                }
              });
            } else {
              showFormError();
            }
          }
        });
      }
    }

    public void loadFormData() {
      String script = getViewModel().buildUpdatedValuesScript();
      // The script's own return value is ignored; fetchFormValues runs once evaluation completes
      // and reads the values from the view model instead.
      convPropertiesWebView.evaluateJavascript(script, new ValueCallback<String>() {
        @Override
        public void onReceiveValue(final String value) {
          fetchFormValues();
        }
      });
    }
  }


  private void fetchFormValues() {
    // Offline, only a toast appears, and no observer is added or save attempted.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      UiHelper.showShortToast(this, getString(R.string.fc_internet_inactive));
      return;
    }

    // This observer has no lifecycle owner, so it keeps running while the activity is stopped. It
    // removes itself on its first value, including a blank one.
    LiveDataUtils.observeForeverSafely(getViewModel().getUpdatedPropertyValuesLiveData(), new Observer<String>() {
      @Override
      public void onChanged(String value) {

        LiveDataUtils.removeObserverSafely(getViewModel().getUpdatedPropertyValuesLiveData(), this);
        if (StringUtils.isBlank(value)) {
          AppLogger.logError("HOTLINE", "Received value is :" + value);
          return;
        }

        Type typeToken = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        // The payload is expected to be an object with "values" and "valuesWithId" entries. Each
        // entry is turned back into a JSON string and then parsed into its own map; Gson writes a
        // missing entry as "null", and that parses back to null.
        Map<String, Object> formValuesMap = GsonProvider.createGson().fromJson(value, typeToken);
        final String values = GsonProvider.createGson().toJson(formValuesMap.get(valuesKey));
        final String valuesWithId = GsonProvider.createGson().toJson(formValuesMap.get(valuesWithIdKey));

        typeToken = new TypeToken<HashMap<String, Object>>() {}
                .getType();
        // valuesWithId becomes the form values that are submitted, and values becomes the
        // conversation properties used as the prefill JSON.
        getViewModel().setFormValues((Map<String, Object>) new Gson().fromJson(valuesWithId, typeToken));

        typeToken = new TypeToken<HashMap<String, Object>>() {}
                .getType();
        getViewModel().setConversationProperties((Map<String, Object>) GsonProvider.createGson()
            .fromJson(values, typeToken));

        // A ticket action, or mandatory fields that are resolved while the status is not yet
        // resolved, sends the user to the ticket screens. Every other case saves the form values
        // directly.
        if (getViewModel().isTicketAction()
                || (getViewModel().isMandatoryResolved() && !getViewModel().isStatusResolved())) {
          handleFormSubmit(valuesWithId,
                  GsonProvider.createGson().toJson(getViewModel().getConversationProperties()));
        } else {
          if (progressDialog != null) {
            progressDialog.show();
            progressDialog.setCancelable(false);
          }
          // The observer ignores null emissions and keeps listening; on the first true or false it
          // removes itself. False offers a retry, and true closes the screen.
          final LiveData<Boolean> updateConvProperties = getViewModel()
                  .updateConversationProperties(getViewModel().getFormValues());
          LiveDataUtils.observeLiveData(ConversationPropertiesActivity.this, updateConvProperties, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
              if (value == null) {
                AppLogger.logError("HOTLINE", "value received is null");
                return;
              }

              LiveDataUtils.removeObserverSafely(updateConvProperties, this);

              if (!value) {
                if (progressDialog != null && progressDialog.isShowing()) {
                  progressDialog.dismiss();
                }
                showSubmitConfirmDialog();
              } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                  progressDialog.dismiss();
                }
                finish();
              }

            }
          });
        }

      }
    });
  }

  /**
   * Append is chosen only for the append action and gets only the filled values. The create
   * action, or resolved mandatory fields, opens ticket creation with the prefill as well. Anything
   * else simply closes the screen.
   */
  private void handleFormSubmit(final String filledProperties, final String prefillFormValues) {
    ConversationDetailViewModel.TicketAction ticketAction = getViewModel().getAction();
    if (ticketAction == ConversationDetailViewModel.TicketAction.FILL_MANDATORY_PROPERTIES_AND_APPEND_TICKET) {
      launchAppendTicket(filledProperties);
    } else if (ticketAction == ConversationDetailViewModel.TicketAction.FILL_MANDATORY_PROPERTIES_AND_CREATE_TICKET
            || getViewModel().isMandatoryResolved()) {
      launchFormForResult(filledProperties, prefillFormValues);
    } else {
      finish();
    }
  }

  private void showFormError() {
    // The error view appears and both the spinner and the form are hidden; the retry button leads
    // back through retryFormfetch.
    setErrorVisible(true);
    setProgressVisible(false);
    setFormVisible(false);
  }


  /**
   * Retry calls fetchFormValues again without rerunning the page script. If the updated-values
   * LiveData still holds the last payload, the new observer gets that payload at once and
   * resubmits it.
   */
  private void showSubmitConfirmDialog() {
    AlertDialog.Builder builder = AppAlertDialog.newBuilder(this)
        .setTitle(R.string.fc_ticket_update_error_message_title)
        .setMessage(R.string.fc_ticket_update_error)
        .setPositiveText(R.string.fc_retry)
        .setPositiveListener(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            fetchFormValues();
            dialog.dismiss();
          }
        })
        .setNegativeText(R.string.fc_ticket_update_cancel)
        .setNegativeListener(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .build();

    // Not cancelable, so the user has to choose retry or cancel.
    builder.setCancelable(false);
    builder.show();
  }


  @Override
  public String[] getActions() {
    // The receiver is registered for all three actions, but onActionReceived handles only
    // ACTION_API_FAILURE.
    return new String[]{"ACTION_CONVERSATION_STATUS_CHANGED",
            "ACTION_NETWORK_STATE_UPDATED",
            "ACTION_API_FAILURE"};
  }

  @Override
  public void onActionReceived(Context context, Intent intent) {
    final String action = intent.getAction();
    if (StringUtils.isNotBlank(action)) {
      switch (action) {
        case "ACTION_API_FAILURE":
          // An API failure replaces the form with the error view, whichever request failed.
          showFormError();
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onBackPressed() {
    // When the error view is showing there is no form to compare, so the screen closes right away.
    if (isErrorViewVisible()) {
      super.onBackPressed();
      return;
    }
    if (webViewClient != null) {

      final LiveData<String> formValuesJsonLiveData = getViewModel().getFormValuesJsonLiveData();
      // A blank JSON closes the screen without removing this observer. Otherwise the entered
      // values are compared with the normalized properties, which become an empty map when blank,
      // and any difference asks before discarding.
      Observer<String> job = new Observer<String>() {
        @Override
        public void onChanged(String json) {
          if (StringUtils.isBlank(json)) {
            AppLogger.logError("HOTLINE", "Form is empty");
            finish();
            return;
          }

          LiveDataUtils.removeObserverSafely(getViewModel().getFormValuesJsonLiveData(), this);

          Map<String, Object> preFillValues = new HashMap<>();
          final Type propsType = new TypeToken<HashMap<String, Object>>() {}
                  .getType();
          String props = getViewModel().normalizeConversationProperties();
          if (StringUtils.isNotBlank(props)) {
            preFillValues = new Gson().fromJson(props, propsType);
          }
          final Type valuesType = new TypeToken<HashMap<String, Object>>() {}
                  .getType();
          Map<String, Object> enteredValues = new Gson().fromJson(json, valuesType);

          // Ask before discarding when the entered values differ from the prefilled ones
          if (CollectionUtils.notEqualMaps(preFillValues, enteredValues)) {
            showDiscardDialog();
          } else {
            finish();
          }
        }
      };
      // The observer is attached before the bridge script runs, so the page's reply through
      // getFormValuesJsonLiveData reaches it.
      LiveDataUtils.observeLiveData(this, formValuesJsonLiveData, job);
      webViewClient.runBridgeScript();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean shouldRegisterNetworkReceiver() {
    return true;
  }

  /**
   * Confirming discards the entered values and closes the screen, while cancel returns to the
   * form; the dialog cannot be dismissed any other way.
   */
  private void showDiscardDialog() {
    AlertDialog.Builder builder = AppAlertDialog.newBuilder(getActivityContext())
            .setMessage(R.string.fc_prop_discard_message)
            .setPositiveText(R.string.fc_prop_discard_btn)
            .setPositiveListener(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
              }
            })
            .setNegativeText(R.string.fc_cancel)
            .setNegativeListener(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
            .build();

    builder.setCancelable(false);
    builder.show();
  }



}
