package app.email.ui;

import A7.l_2;

import B7.o_2;
import B7.p_2;

import com.freshchat.agent.android.model.message.fragment.email.response.EmailContent;

/**
 * Gives the email of one address for the Cc row; a null email becomes an empty string.
 */
final class EmailContentTextB extends p_2<CharSequence> implements l_2<EmailContent, CharSequence> {
    public static final EmailContentTextB INSTANCE = new EmailContentTextB();

    EmailContentTextB() {
        super(1);
    }

    @Override
    public final CharSequence g(EmailContent it) {
        o_2.g(it, "it");
        String email = it.getEmail();
        return email == null ? "" : email;
    }
}
