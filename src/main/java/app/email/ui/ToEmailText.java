/*
 * Maps one email recipient to its display text for the To row, as a one-argument Kotlin function
 * whose shared INSTANCE is handed to joinToString.
 */
package app.email.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.freshchat.agent.android.model.message.fragment.email.response.EmailContent;

final class ToEmailText extends Lambda<CharSequence> implements Function1<EmailContent, CharSequence> {
    public static final ToEmailText INSTANCE = new ToEmailText();

    ToEmailText() {
        super(1);
    }

    @Override
    public final CharSequence invoke(EmailContent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        String email = it.getEmail();
        // A missing address becomes an empty string, so the joined row gets a blank line for it.
        return email == null ? "" : email;
    }
}
