/*
 * Copies a message's copyable text to the system clipboard and confirms with a long toast. It does
 * nothing when the message is null, the clipboard is reported unavailable or the activity has no
 * clipboard manager.
 */
package com.freshchat.consumer.sdk.activity;

import android.content.ClipData;
import android.widget.Toast;

import com.freshchat.consumer.sdk.R;
import com.freshchat.consumer.sdk.adapter.MessageListeners;
import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.service.message.MessageContentUtils;
import com.freshchat.consumer.sdk.util.DeviceUtils;
import com.freshchat.consumer.sdk.util.StringUtils;

class MessageCopyListener implements MessageListeners.CopyListener {
    final ConversationDetailActivity activity;

    MessageCopyListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

  @Override
  public void onCopyMessage(Message message, boolean isImageCallout) {
    if ((DeviceUtils.isClipboardAvailable() && activity.getClipboardManager() != null) && (message != null)) {
      String title
          = activity.getString(R.string.freshchat_message_content_copied_to_clipboard);
      String content = MessageContentUtils.getCopyableText(activity.getContext(), message, isImageCallout);

      // When MessageContentUtils returns empty text, nothing is copied and no toast is shown.
      if (StringUtils.isNotEmpty((CharSequence) content)) {
        // The same text is used as both the clip label and the clip content.
        ClipData clip = ClipData.newPlainText(content, content);
        activity.getClipboardManager().setPrimaryClip(clip);
        Toast.makeText(activity.getContext(), title, Toast.LENGTH_LONG).show();
      }
    }
  }
}
