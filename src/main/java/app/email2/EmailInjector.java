/*
 * Declares the one entry point that fills an EmailComposeActivity's dependencies.
 */
package app.email2;

import com.freshchat.agent.android.activity.email.EmailComposeActivity;

public interface EmailInjector {
    void inject(EmailComposeActivity emailComposeActivity);
}
