/*
 * Reports the state of an update without carrying any data. The constructor is private, so only
 * the three factories can build one: error and info are set only by ofError, and fromCache can be
 * true only through ofSuccess.
 */
package app.hotline.network;

import error.ApiError;

import com.freshchat.agent.android.util.ErrorMessageCode;


/**
 * Conveys the state of a resource update.
 */
public class ResourceUpdate {

    public final Status status;

    public final ApiError error;

    public final ErrorMessageCode info;

    public final boolean fromCache;

    private ResourceUpdate(Status status, boolean fromCache, ApiError error, ErrorMessageCode info) {
        this.status = status;
        this.fromCache = fromCache;
        this.error = error;
        this.info = info;
    }

    public static ResourceUpdate ofError(ApiError error, ErrorMessageCode info) {
        return new ResourceUpdate(Status.ERROR, false, error, info);
    }

    public static ResourceUpdate ofLoading() {
        return new ResourceUpdate(Status.LOADING, false, null, null);
    }

    public static ResourceUpdate ofSuccess(boolean fromCache) {
        return new ResourceUpdate(Status.SUCCESS, fromCache, null, null);
    }

}
