/*
 * Holds three values fixed at construction and exposed through getters: whether the data came from
 * cache, an ErrorMessageCode and a MessageStatus.
 */
package app.hotline.network;

import com.freshchat.agent.android.util.ErrorMessageCode;

public class RefreshState {

    private final boolean fromCache;
    private final ErrorMessageCode meta;
    private final MessageStatus request;

    public RefreshState(boolean fromCache, ErrorMessageCode meta, MessageStatus request) {
        this.fromCache = fromCache;
        this.meta = meta;
        this.request = request;
    }

    public ErrorMessageCode getMeta() {
        return meta;
    }

    public MessageStatus getRequest() {
        return request;
    }

    public boolean isFromCache() {
        return fromCache;
    }

}
