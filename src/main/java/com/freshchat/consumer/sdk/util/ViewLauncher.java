/*
 * Prepares and starts the SDK's FAQ or conversation screen. create picks a launcher subclass from
 * the type of the options, stores the context and options, and copies any tags into an array.
 * Subclasses supply the target class through setViewClass and the extras through getExtras, and
 * launch builds an Intent from these and starts it. The context, options and tags set by create
 * are state that launch and the subclasses read later.
 */
package com.freshchat.consumer.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.freshchat.consumer.sdk.ConversationOptions;
import com.freshchat.consumer.sdk.FaqOptions;
import com.freshchat.consumer.sdk.R;
import com.freshchat.consumer.sdk.helper.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Helper class that encapsulates logic for launching user->interactive freshchat UI
 */
public abstract class ViewLauncher<T extends OptionsBase> {

    /**
     * Null unless create found at least one tag; launch checks it to decide whether to send
     * INPUT_TAGS.
     */
    private String[] tags;
    private Context context;
    private T options;
    /**
     * Set by subclasses through setViewClass; while it is null, launch starts nothing.
     */
    private Class viewClass;

    public Context getContext() {
        return context;
    }

    protected ViewLauncher setViewClass(Class viewClass) {
        this.viewClass = viewClass;
        return this;
    }

    /**
     * @return ViewLauncher that is configured for launching the user->interactive view
     */
    public static ViewLauncher create(final Context context,
                                      final OptionsBase options) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "A valid Context is required for the view launcher");
        }
        ViewLauncher launcher = null;
        Collection<String> tags = new ArrayList<>();

        if (options instanceof FaqOptions) {
            launcher = new FaqController();
            tags = ((FaqOptions) options).getTags();
        } else if (options instanceof ConversationOptions) {
            launcher = new ConversationController();
            tags = ((ConversationOptions) options).getTags();
        }

        launcher.setOptions(options);
        launcher.setContext(context);
        // Only non-empty collections are copied, e.g. an empty tag list leaves the tags field
        // null.
        if (CollectionUtils.isNotEmpty(tags)) {
            String[] stringsArray = tags.toArray(new String[0]);
            launcher.setTags(stringsArray);
        }

        return launcher;
    }

    public abstract void configure();

    /**
     * Launch the appropriate view
     */
    protected void launch(Bundle extra) {
        try {
            if (getTargetClass() != null) {
                final Intent intent = new Intent(context, getTargetClass());
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
                // context such as an Application; CLEAR_TOP clears any activities above an
                // existing instance of the target.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                if (extra != null) {
                    intent.putExtras(extra);
                }
                // Subclass extras are added after the caller's, so on a key clash the value from
                // getExtras wins.
                intent.putExtras(getExtras());
                if (StringUtils.hasElements(tags)) {
                    intent.putExtra("INPUT_TAGS", tags);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any launch failure, such as an undeclared target activity, is logged and shown to
            // the user as a localized message instead of being thrown.
            String errorMessage = getContext().getString(
                    R.string.freshchat_error_message_failed_to_launch_support_section);
            Logger.error("FRESHCHAT", errorMessage, e);
            ViewUtils.showMessage(getContext(), errorMessage);
        }
    }


    public void setContext(Context context) {
        this.context = context;
    }


    public abstract Bundle getExtras();

    public T getOptions() {
        return options;
    }

    public void setOptions(T options) {
        this.options = options;
    }

    public Class getTargetClass() {
        return viewClass;
    }

    private void setTags(String[] tags) {
        this.tags = tags;
    }
}
