/*
 * Covers the find-domain screen reached from the sign-in form's forgot-URL link. Before any screen
 * is built, each test starts a StubBackend and publishes its URL as the backend.url system
 * property, and both are cleared afterward. openFindDomain clicks the link on DomainActivity,
 * checks which screen was started and builds it from that intent. One test submits an email and
 * expects the success dialog and the helpdesk domains the backend recorded for that email. The
 * other submits empty and malformed input and expects the matching field errors and no
 * organisation lookup.
 */
package com.freshchat.agent.android.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.activity.DomainActivity;
import com.freshchat.agent.android.activity.FindDomainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.StubBackend;

/**
 * From the sign-in form's forgot-URL link, the agent has the helpdesk URLs of an email sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FindDomainTest {

    private StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StubBackend.start();
        // The property is set before the screens are built so that the app's requests go to this
        // backend. It is cleared in stopBackend because system properties are JVM-wide and would
        // otherwise outlive this test.
        System.setProperty("backend.url", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty("backend.url");
        backend.stop();
    }

    private FindDomainActivity openFindDomain() {
        DomainActivity signIn = Robolectric.buildActivity(DomainActivity.class).setup().get();
        signIn.findViewById(R.id.login_forgot_url).performClick();
        Intent next = Screens.nextStartedActivity(10);
        assertEquals(".activity.FindDomainActivity", Screens.screenName(next));
        // The started intent is reused to build the screen, so the screen gets whatever extras the
        // sign-in form put on it.
        return Robolectric.buildActivity(FindDomainActivity.class, next).setup().get();
    }

    @Test
    public void anEmailGetsItsHelpdeskUrlsSent() {
        FindDomainActivity screen = openFindDomain();
        ((TextView) screen.findViewById(R.id.form_field_input)).setText("bea@acme.example.test");
        screen.findViewById(R.id.submit_email_text_view).performClick();
        // The wait requires an AlertDialog whose message view has text, not just any dialog, so an
        // empty or earlier dialog is not taken for the answer.
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).length() > 0, 60);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(screen.getString(R.string.freshchat_find_domain_email_send_success),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // backend.data() keeps what the stub recorded per email under domainEmails, and the
        // expected JSON array holds exactly one helpdesk domain for the submitted address.
        assertEquals("[\"acme.chat.example.test\"]",
                backend.data().get("domainEmails").getAsJsonObject().get("bea@acme.example.test").toString());
    }

    @Test
    public void emptyAndInvalidEmailsGetTheirMessagesAndNoRequest() {
        FindDomainActivity screen = openFindDomain();
        TextView error = screen.findViewById(R.id.form_field_error);
        // With the field still empty, the click must set the required-email message.
        screen.findViewById(R.id.submit_email_text_view).performClick();
        assertEquals(screen.getString(R.string.fch_error_email_required_message), error.getText().toString());
        ((TextView) screen.findViewById(R.id.form_field_input)).setText("bea@");
        screen.findViewById(R.id.submit_email_text_view).performClick();
        assertEquals(screen.getString(R.string.fch_error_invalid_email), error.getText().toString());
        // A condition that is never true just lets time pass, so any request the two clicks might
        // have started has a chance to be recorded before the check below.
        Screens.runUntil(() -> false, 2);
        // No organisation list request means validation stopped both submissions before any
        // network call.
        assertFalse(backend.requests().stream().anyMatch(r -> r.path().equals("/app/organisation/list")));
        assertTrue(error.isShown());
    }
}
