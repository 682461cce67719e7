/*
 * Previews an attachment before it is sent, or shows a remote picture, and returns the chosen
 * attachment to the caller as an activity result. Two static builders set up the extras:
 * createAttachmentIntent marks creation mode and records the Uri in the static pendingPictureUrl,
 * while createPictureUrlIntent carries only a URL string. onCreate chooses setupFileView when the
 * MIME_TYPE extra equals the generic type, or setupPictureView when PICTURE_URL is present.
 * Pictures are returned through finishWithResult. Generic files go through validateFileType, whose
 * outcome arrives as a FILE_ATTACHMENT_VALIDATION broadcast that handleValidationResult turns into
 * a result or an error message.
 */
package com.freshchat.consumer.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.freshchat.consumer.sdk.FreshchatImageLoader;
import com.freshchat.consumer.sdk.FreshchatImageLoaderRequest;
import com.freshchat.consumer.sdk.ResourceIds;
import com.freshchat.consumer.sdk.beans.ValidateFileTypeTaskRequest;
import com.freshchat.consumer.sdk.controller.AttachmentController;
import com.freshchat.consumer.sdk.helper.ViewUtils;
import com.freshchat.consumer.sdk.imaging.ImageLoadTask;
import com.freshchat.consumer.sdk.service.scheduler.TaskScheduler;
import com.freshchat.consumer.sdk.util.AttachmentUtils;
import com.freshchat.consumer.sdk.util.DimensionUtils;
import com.freshchat.consumer.sdk.util.ExceptionLogger;
import com.freshchat.consumer.sdk.util.FileUtils;
import com.freshchat.consumer.sdk.util.ImageLoaderHolder;
import com.freshchat.consumer.sdk.util.LinkUtils;
import com.freshchat.consumer.sdk.util.ScreenUtils;
import com.freshchat.consumer.sdk.util.StringUtils;
import com.freshchat.consumer.sdk.util.UrlUtils;

public class PictureAttachmentActivity extends BaseActivity {

  /**
   * Static, so it is shared by every instance. The most recent createAttachmentIntent call wins,
   * and validateFileType reads it.
   */
  static String pendingPictureUrl;
  Uri fileUri;
  EditText captionInput;
  ImageView pictureView;
  ProgressBar progressBar;
  View sendButton;
  LinearLayout sendContainer;
  /**
   * True only when the MIME_TYPE extra equals the generic type's MIME type. It takes priority over
   * the picture path in onCreate.
   */
  boolean isGenericAttachment;
  private LinearLayout previewContainer;
  private ProgressDialog progressDialog;
  private View replyLayout;
  private Intent intent;
  private TextWatcher captionWatcher = new PictureAttachmentTextWatcher(this);
  private TextView fileNameView;
  /**
   * Created in onCreate. It owns pictureAttachment and fileAttachment, whose toIntent values
   * become the activity result.
   */
  private AttachmentController attachmentController;
  private View.OnClickListener clickListener = new PictureAttachmentClickListener(this);
  private ImageView placeholderView;
  /**
   * The last status decoded from a validation broadcast. Only 200 is treated as accepted.
   */
  private int validationStatus;
  /**
   * Set only in creation mode of setupPictureView, and read by finishWithResult.
   */
  private Uri selectedUri;

  // Builds the intent that previews a new attachment before it is sent
  public static Intent createAttachmentIntent(final Context context, Uri attachmentUri,
                                              final int requestCode, final String caption,
                                              final AttachmentUtils.AttachmentType attachmentType, final boolean isBotAttachmentEnabled) {
    final Intent cameraIntent =
        new Intent(context, PictureAttachmentActivity.class);
    // Request code 126 stores an empty file name; any other code looks the name up from the Uri.
    final String filePath =
        requestCode == 126 ? "" :
            FileUtils.getFileName(context, attachmentUri);
    cameraIntent.putExtra("FILE_NAME", filePath);
    PictureAttachmentActivity.pendingPictureUrl = attachmentUri.toString();
    cameraIntent.putExtra("EXTRA_BOT_ATTACHMENT_ENABLED", isBotAttachmentEnabled);
    // The generic type stores the Uri under FILE_URL and every other type under PICTURE_URL. For
    // example, TYPE_ANY gives FILE_URL plus the matching MIME_TYPE, so onCreate routes it to
    // setupFileView.
    cameraIntent.putExtra(
        attachmentType == AttachmentUtils.AttachmentType.TYPE_ANY ? "FILE_URL" : "PICTURE_URL",
        attachmentUri);
    cameraIntent.putExtra("REQUEST_CODE", requestCode);
    cameraIntent.putExtra("MIME_TYPE", attachmentType.getMimeType());
    // Creation mode makes setupPictureView load the local Uri and show send controls instead of
    // fetching a URL.
    cameraIntent.putExtra("ATTACHMENT_CREATION_MODE", true);
    cameraIntent.putExtra("IMAGE_CAPTION", caption);
    cameraIntent.putExtra("FILE_SIZE", FileUtils.getFileSize(context, attachmentUri));
    return cameraIntent;
  }

  // Builds the intent that shows a picture from its URL
  public static Intent createPictureUrlIntent(final Context context, final String url) {
    final Intent cameraIntent =
        new Intent(context, PictureAttachmentActivity.class);
    cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Stored as a String here, whereas createAttachmentIntent stores a Uri under the same key.
    // Without creation mode, setupPictureView reads it as a string and hides both send controls.
    cameraIntent.putExtra("PICTURE_URL", url);
    return cameraIntent;
  }

  @Override
  public String[] getActions() {
    // Only FILE_ATTACHMENT_VALIDATION has handling in onReceive.
    return new String[] {"com.freshchat.consumer.sdk.actions.TokenWaitTimeout", "FILE_ATTACHMENT_VALIDATION"};
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The controller is built and set up before the layout is inflated, so it exists before any
    // preview work starts.
    attachmentController = new AttachmentController(this);
    if (getSupportActionBar() != null) {
      getSupportActionBar().t(true);
    }
    attachmentController.setup();
    setContentView(ResourceIds.layout.freshchat_activity_picture_attachment);

    sendContainer = findViewById(ResourceIds.id.freshchat_file_attachment_preview_send_btn_background);
    pictureView = findViewById(ResourceIds.id.freshchat_picture_attachment_imageview);
    fileNameView = findViewById(ResourceIds.id.freshchat_file_attachment_preview_text);
    replyLayout = findViewById(ResourceIds.id.freshchat_conv_detail_text_reply_layout);
    progressBar = findViewById(ResourceIds.id.freshchat_picture_attachment_progress_bar);
    previewContainer = findViewById(ResourceIds.id.freshchat_file_attachment_preview_container);
    placeholderView =
        findViewById(ResourceIds.id.freshchat_file_attachment_placeholder);
    captionInput = findViewById(ResourceIds.id.freshchat_conv_detail_reply_text);
    final View galleryButton = findViewById(ResourceIds.id.freshchat_conv_detail_attach_image);
    final View cameraButton =
        findViewById(ResourceIds.id.freshchat_conv_detail_record_voice_reply_button);
    sendButton = findViewById(ResourceIds.id.freshchat_conv_detail_send_reply_button);
    progressDialog = new ProgressDialog(
            getApplicationContextOrThis(),
            ResourceIds.style.Widget_Freshchat_ProgressDialog);

    // The gallery and camera buttons are hidden on this screen. The send container stays disabled
    // unless setupFileView enables it in bot mode.
    galleryButton.setVisibility(View.GONE);
    cameraButton.setVisibility(View.GONE);
    sendButton.setVisibility(View.VISIBLE);
    sendButton.setEnabled(true);
    sendButton.setOnClickListener(clickListener);
    sendContainer.setEnabled(false);
    sendContainer.setOnClickListener(clickListener);

    intent = getIntent();
    final String caption = intent.getStringExtra("IMAGE_CAPTION");
    final String mimeType = intent.getStringExtra("MIME_TYPE");
    isGenericAttachment = AttachmentUtils.AttachmentType.TYPE_ANY.getMimeType().equals(mimeType);
    final boolean isPictureAttachment = intent.hasExtra("PICTURE_URL");

    if (StringUtils.isNotEmpty(caption)) {
      captionInput.setText(caption);
    }

    // If neither the generic MIME type nor PICTURE_URL is present, no preview is set up and only
    // the caption and button state apply.
    if (isGenericAttachment) {
      setupFileView();
    } else if (isPictureAttachment) {
      setupPictureView();
    }

    if (captionInput != null) {
      captionInput.addTextChangedListener(captionWatcher);
    }

    adjustSendButtonWidth();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig == null) {
      return;
    }
    // Width is re-read from resources on landscape and portrait because this instance is kept across
    // the change and the dimension may resolve differently.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      adjustSendButtonWidth();
    }
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // Other registered actions fall through without effect.
    if ("FILE_ATTACHMENT_VALIDATION".equals(intent.getAction())) {
      validationStatus = attachmentController.getValidationStatus(intent.getExtras());
      handleValidationResult(validationStatus);
    }
  }

  private void submitAttachment(final Uri pictureUri) {
    attachmentController.addAttachment(pictureUri, captionInput.getText().toString());
  }

  private void loadPreview(final Uri uri, final String mimeType) {
    // The placeholder comes from a theme attribute. Each preview side is capped at 1080 px: a 720
    // px wide screen gives 720x720, and a 1440 px screen gives 1080x1080.
    int placeHolderDrawableId = DimensionUtils.resolveAttribute(getApplicationContextOrThis(),
        ResourceIds.attr.freshchatPictureMessagePlaceholderImage);
    final FreshchatImageLoaderRequest freshchatImageLoaderRequest =
        new FreshchatImageLoaderRequest.Builder(uri)
            .resize(Math.min(1080, ScreenUtils.getScreenWidth(getApplicationContextOrThis().getApplicationContext())),
                Math.min(1080, ScreenUtils.getScreenWidth(getApplicationContextOrThis().getApplicationContext())))
            .placeholder(placeHolderDrawableId)
            .build();
    final FreshchatImageLoader imageLoader
        = ImageLoaderHolder.getImageLoader();
    PictureAttachmentUploadCallback callbacks = new PictureAttachmentUploadCallback(this);

    // The task receives the controller's pictureAttachment together with the request, the shared
    // image loader and the callbacks.
    final ImageLoadTask imageLoadTask =
        new ImageLoadTask(getApplicationContextOrThis().getApplicationContext(),
            pictureView, attachmentController.pictureAttachment,
            freshchatImageLoaderRequest,
        imageLoader, callbacks, mimeType);
    imageLoadTask.execute(uri);
  }

  private void showFileError(Exception e) {
    // The exception is always logged. The dialog is shown only while the activity is neither
    // finishing nor destroyed, and dismissing it closes the activity.
    ExceptionLogger.log(e);
    if (!isFinishing() && !isDestroyed()) {
      ViewUtils.showDialog(this,
          getString(ResourceIds.string.freshchat_file_not_supported_message), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
              finish();
            }
          });
    }
  }

  private void adjustSendButtonWidth() {
    // The width is read from resources on each call, so onCreate and orientation changes both
    // apply the current value.
    ViewGroup.LayoutParams layoutParams = sendContainer.getLayoutParams();
    layoutParams.width =
        getResources().getDimensionPixelSize(ResourceIds.dimen.freshchat_button_max_width);
    sendContainer.setLayoutParams(layoutParams);
  }

  private void setupPictureView() {
    final String fileName = intent.getStringExtra("FILE_NAME");
    final long fileSize = intent.getLongExtra("FILE_SIZE", 0);
    final boolean isBotAttachmentEnabled = intent.getBooleanExtra("EXTRA_BOT_ATTACHMENT_ENABLED", false);
    ViewUtils.hide(previewContainer);
    // Creation mode reads a Uri parcelable and previews it with its resolved MIME type. In bot
    // mode the send container replaces the reply layout, and the title shows the file name when
    // one exists. Otherwise the reply layout is shown and the send container hidden.
    if (intent.getBooleanExtra("ATTACHMENT_CREATION_MODE", false)) {
      selectedUri = intent.getParcelableExtra("PICTURE_URL");
      String fileMimeType = FileUtils.getMimeType(getApplicationContextOrThis(), selectedUri);

      loadPreview(selectedUri, fileMimeType);

      View view;
      if (isBotAttachmentEnabled) {
        if (StringUtils.isNotEmpty(fileName)) {
          setTitle(fileName);
          if (getSupportActionBar() != null) {
            getSupportActionBar().A(FileUtils.formatFileSize(getApplicationContextOrThis(), fileSize));
          }
        }
        ViewUtils.hide(replyLayout);
        view = this.sendContainer;
      } else {
        ViewUtils.hide(this.sendContainer);
        view = this.replyLayout;
      }
      ViewUtils.show(view);
    } else {
      // Viewing mode only displays the picture, so both send controls are hidden.
      loadPictureUrl(intent.getStringExtra("PICTURE_URL"));
      ViewUtils.hide(replyLayout);
      ViewUtils.hide(this.sendContainer);
    }
  }

  /**
   * The file name and formatted size are always shown. Bot mode enables the full-opacity send
   * container; otherwise the reply layout's send button is enabled.
   */
  private void setupFileView() {
    placeholderView.setVisibility(View.VISIBLE);
    final String fileName = intent.getStringExtra("FILE_NAME");
    final long fileSize = intent.getLongExtra("FILE_SIZE", 0);
    final boolean isBotAttachmentEnabled = intent.getBooleanExtra("EXTRA_BOT_ATTACHMENT_ENABLED", false);
    ViewUtils.show(previewContainer);
    fileNameView.setText(fileName);
    if (StringUtils.isNotEmpty(fileName)) {
      setTitle(fileName);
    }
    if (getSupportActionBar() != null) {
      getSupportActionBar().A(FileUtils.formatFileSize(getApplicationContextOrThis(), fileSize));
    }

    View view;
    if (isBotAttachmentEnabled) {
      ViewUtils.hide(replyLayout);
      sendContainer.setAlpha(1.0f);
      sendContainer.setEnabled(true);
      view = this.sendContainer;
    } else {
      sendButton.setAlpha(1.0f);
      sendButton.setEnabled(true);
      ViewUtils.hide(this.sendContainer);
      view = replyLayout;
    }
    ViewUtils.show(view);

    Uri fileUri = intent.getParcelableExtra("FILE_URL");
    String mimeType = FileUtils.getMimeType(getApplicationContextOrThis(), fileUri);
    // Only image MIME types outside the unsupported set get a real preview in place of the
    // placeholder. For example, image/png is previewed, while application/pdf keeps the
    // placeholder and file name visible.
    if (StringUtils.isNotEmpty(mimeType) && mimeType.startsWith("image")
        && !ImageLoaderHolder.unsupportedImageTypes.contains(mimeType)) {
      placeholderView.setVisibility(View.GONE);
      fileNameView.setVisibility(View.GONE);
      loadPreview(fileUri, mimeType);
    }
  }

  final void validateFileType() {
    // A fresh dialog replaces the one built in onCreate. It is made non-cancelable so the user
    // waits for the validation broadcast, which handleValidationResult uses to dismiss it.
    progressDialog = new ProgressDialog(
            getApplicationContextOrThis(),
            ResourceIds.style.Widget_Freshchat_ProgressDialog);
    progressDialog
            .setMessage(
                    getApplicationContextOrThis().getString(
                            ResourceIds.string.freshchat_spinner_text));
    progressDialog.show();
    progressDialog.setCancelable(false);
    new ValidateFileTypeTaskRequest(pendingPictureUrl, fileUri);
    // The request pairs the static pendingPictureUrl with fileUri and goes to the task scheduler
    // with the application context.
    final ValidateFileTypeTaskRequest request = new ValidateFileTypeTaskRequest(pendingPictureUrl, fileUri);
    TaskScheduler.submit(getApplicationContextOrThis().getApplicationContext(), request);
  }

  final void finishWithResult() {
    // The selected Uri and the current caption are added to pictureAttachment, which is then
    // returned as RESULT_OK.
    attachmentController.addPictureAttachment(selectedUri, captionInput.getText().toString());
    setResult(Activity.RESULT_OK, attachmentController.pictureAttachment.toIntent());
    finish();
  }

  /**
   * The spinner is dismissed first, whatever the outcome. Any status other than 200 shows the
   * unsupported-file message and leaves the screen open; for example, 415 keeps the user here.
   * Status 200 returns fileAttachment and finishes.
   */
  private void handleValidationResult(int validationResponseStatus) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    if (validationResponseStatus != 200) {
      LinkUtils.handleInvalidFile(getApplicationContextOrThis());
      ViewUtils.showMessage(getApplicationContextOrThis(), getApplicationContextOrThis().getString(ResourceIds.string.freshchat_file_not_supported_message));
    } else {
      setResult(Activity.RESULT_OK, attachmentController.fileAttachment.toIntent());
      finish();
    }
  }

  private void loadPictureUrl(final String imageUrl) {
    // The URL is normalized first. An empty result skips loading and shows the error placeholder.
    String pictureUrl = UrlUtils.normalizeUrl(imageUrl);

    int placeHolderResId = DimensionUtils.resolveAttribute(getApplicationContextOrThis(),
        ResourceIds.attr.freshchatCarouselCardErrorImage);

    if (StringUtils.isNotEmpty(pictureUrl)) {
      int width = pictureView.getWidth();
      int height = pictureView.getHeight();
      // Before layout the view reports 0 for its size, so the placeholder is shown immediately and
      // the request carries those zero sizes.
      if (width == 0 || height == 0) {
        pictureView.setImageResource(placeHolderResId);
      }
      PictureAttachmentCallback2 callbacks = new PictureAttachmentCallback2(this);

      final FreshchatImageLoaderRequest freshchatImageLoaderRequest =
          new FreshchatImageLoaderRequest.Builder(pictureUrl)
              .resize(width, height)
              .errorImage(placeHolderResId)
              .build();
      final FreshchatImageLoader imageLoader
          = ImageLoaderHolder.getImageLoader();

      // With no image loader registered, only the placeholder, if any, is shown.
      if (imageLoader != null) {
        imageLoader.loadInto(freshchatImageLoaderRequest, pictureView, callbacks);
      }
    } else {
      ViewUtils.show(pictureView);
      pictureView.setImageResource(placeHolderResId);
    }
  }
}
