/*
 * Drives sign-in from DomainActivity against a StubBackend whose URL is published as the
 * backend.url system property for each test. The main test types a partial domain and checks the
 * suggestion list, then submits the full domain. It follows the browser page's redirect by hand
 * with OkHttp, resolves the redirect URI to the app's own handler activity and builds that
 * activity. It then walks the started screens to the inbox and checks that the stored token was
 * used on a backend call. The second test checks the form's messages for an empty and a malformed
 * URL, and that no org lookup request was made.
 */
package com.freshchat.agent.android.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import auth.AuthProvider;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.activity.DomainActivity;
import com.freshchat.agent.android.util.AgentPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stub.backend.StubBackend;

/**
 * Signed out, the agent types the helpdesk URL, signs in in the browser and lands in the
 * inbox; and the form's own messages for URLs it can't use.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StubBackend.start();
        System.setProperty("backend.url", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty("backend.url");
        backend.stop();
    }

    /**
     * Setting the text does not by itself run the work the field queues; the wait on a never-true
     * condition lets that work run before the next step.
     */
    private static void type(TextView field, String text) {
        field.setText(text);
        Screens.runUntil(() -> false, 1);
    }

    @Test
    public void signInFromTheHelpdeskUrlToTheInbox() throws Exception {
        DomainActivity screen = Robolectric.buildActivity(DomainActivity.class).setup().get();
        AutoCompleteTextView url = screen.findViewById(R.id.login_domain_field);
        type(url, "acme");
        // Suggestions arrive asynchronously, so the adapter is polled until it holds at least one
        // entry.
        Screens.runUntil(() -> url.getAdapter().getCount() > 0, 30);
        assertEquals("acme.chat.example.test", url.getAdapter().getItem(0));
        type(url, "acme.chat.example.test");
        screen.findViewById(R.id.login_next).performClick();

        // The browser: the host opens the page the app asked for and follows it back to the app.
        Intent browser = Screens.nextStartedActivity(60);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Redirects are not followed, so the 302's Location header, the link back into the app,
        // can be read instead of fetched.
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        String location;
        try (Response page = client.newCall(new Request.Builder().url(browser.getData().toString()).build()).execute()) {
            assertEquals(302, page.code());
            location = page.header("Location");
        }
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
        // Resolving through the package manager checks that the app really declares a handler for
        // the link, instead of the test naming the activity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(deepLink, 0);
        assertNotNull(location, handler);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> handlerClass = (Class<? extends Activity>) Class.forName(handler.activityInfo.name);
        Activity interstitial = Robolectric.buildActivity(handlerClass, deepLink).setup().get();
        // Signing out in the browser comes back on the logout link, to the same screen.
        Intent logoutLink = new Intent(Intent.ACTION_VIEW, Uri.parse(AuthProvider.getSecondaryConfig()));
        assertEquals(handler.activityInfo.name, RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(logoutLink, 0).activityInfo.name);

        Intent settings = Screens.nextStartedActivity(120);
        assertEquals(".activity.NotificationSettingsActivity", Screens.screenName(settings));
        // The settings screen itself is not run; delivering RESULT_OK for its intent to the
        // handler activity acts as the agent finishing it, which moves the flow on to the inbox.
        shadowOf(interstitial).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(".activity.ConversationListActivity", Screens.screenName(Screens.nextStartedActivity(30)));

        String token = AgentPreferences.getInstance(RuntimeEnvironment.getApplication()).getAgentToken();
        // The stub's tokens carry the stub-token- prefix, so the prefix shows that the stored
        // token came from this sign-in.
        assertTrue(token, token.startsWith("stub-token-"));
        // The group fetch must have carried that same token.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path().equals("/app/agent/public/group/fetch") && token.equals(r.authToken())));
    }

    @Test
    public void emptyAndMalformedUrlsGetTheirMessagesAndNoLookup() {
        DomainActivity screen = Robolectric.buildActivity(DomainActivity.class).setup().get();
        TextView url = screen.findViewById(R.id.login_domain_field);
        TextView error = screen.findViewById(R.id.login_domain_error);
        View next = screen.findViewById(R.id.login_next);

        // With the field empty, the click shows the error holding the helpdesk URL subtitle.
        next.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.fch_error_helpdesk_url_subtitle), error.getText().toString());

        // A value the form rejects as malformed switches the error to the invalid-account message.
        type(url, "acme.example");
        next.performClick();
        assertEquals(screen.getString(R.string.fch_error_invalid_account), error.getText().toString());

        // Clearing the field hides the error again.
        type(url, "");
        assertEquals(View.GONE, error.getVisibility());
        // None of the attempts reached the mobile org login path.
        assertFalse(backend.requests().stream().anyMatch(r -> r.path().equals("/app/v4/login/mobile/org")));
    }
}
