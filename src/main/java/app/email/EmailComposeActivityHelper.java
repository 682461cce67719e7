/*
 * Lets injection code set the ViewModel factory on an EmailComposeActivity through its public
 * setter.
 */
package app.email;

import androidx.lifecycle.ViewModelProvider;

import com.freshchat.agent.android.activity.email.EmailComposeActivity;

public final class EmailComposeActivityHelper {
    public static void injectFactory(EmailComposeActivity emailComposeActivity, ViewModelProvider.Factory factory) {
        emailComposeActivity.setViewModelFactory(factory);
    }
}
