package task;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.ImageFragment;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.util.ConversationPaginator;

import java.util.List;

/**
 * Sends a message the agent wrote. The message is first queued into the open conversation so it
 * shows at once, then any image still held as a local file is uploaded off the main thread, and
 * last the message is posted. If an image upload fails, the message is marked as failed and not
 * posted.
 */
public class MessageSendTask extends AsyncTask<Void, Void, Boolean> {

    /** Upload state that shows the failed icon on a message. */
    private static final int UPLOAD_STATE_FAILED = 999;

    private final HotlineApp app;
    private final Message message;
    private final ConversationPaginator paginator;

    private MessageSendTask(HotlineApp app, Message message, ConversationPaginator paginator) {
        this.app = app;
        this.message = message;
        this.paginator = paginator;
    }

    @Override
    protected void onPreExecute() {
        if (paginator != null) {
            app.addMessageToQueue(message, paginator);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        List<MessageFragment> fragments = message.getMessageFragments();
        if (fragments == null) {
            return true;
        }
        for (int i = 0; i < fragments.size(); i++) {
            MessageFragment fragment = fragments.get(i);
            if (fragment instanceof ImageFragment && !URLUtil.isNetworkUrl(fragment.getContent())) {
                ImageFragment uploaded = app.uploadImage((ImageFragment) fragment);
                if (uploaded == null) {
                    return false;
                }
                fragments.set(i, uploaded);
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        if (sent) {
            app.sendMessage(message, paginator);
        } else {
            message.setUploadState(UPLOAD_STATE_FAILED);
        }
    }

    public static class Builder {
        private HotlineApp app;
        private Message message;
        private ConversationPaginator paginator;

        public Builder withApp(HotlineApp app) {
            this.app = app;
            return this;
        }

        public Builder withMessage(Message message) {
            this.message = message;
            return this;
        }

        public Builder withPaginator(ConversationPaginator paginator) {
            this.paginator = paginator;
            return this;
        }

        /**
         * Returns null without an app or a message, since there is nothing to send then.
         */
        public MessageSendTask build() {
            if (app == null || message == null) {
                return null;
            }
            return new MessageSendTask(app, message, paginator);
        }
    }
}
