package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.fragment.ChoiceBottomSheet;
import com.freshchat.agent.android.util.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import bridge.JavascriptBridge;

/**
 * Conversation properties: from the conversation's options, the properties form opens in
 * its WebView, and what the agent enters there is saved on the conversation. Under Robolectric the
 * WebView runs no script, so the test answers the app's scripts as the page would, through the
 * page's JSBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertiesTest extends ConversationOnline {

    @Test
    public void savesThePropertiesEnteredInTheForm() throws Exception {
        // The inbox loads the properties form; the conversation's options offer it once loaded.
        Activity inbox = Robolectric.buildActivity(ConversationListActivity.class, Screens.startSignedIn(backend)).setup().get();
        Screens.runUntil(() -> backend.requests().stream().anyMatch(r -> r.path().equals("/app/agent/inbox/conversation/forms")), 30);
        Intent open = UiHelper.getConversationIntent(inbox, 31, "Dana Park", 21).setClass(inbox, ConversationDetailActivity.class);
        ConversationDetailActivity screen = Robolectric.buildActivity(ConversationDetailActivity.class, open).setup().get();
        Screens.runUntil(() -> ResolveTest.item(screen, R.id.action_resolve) != null && ResolveTest.item(screen, R.id.action_resolve).isVisible(), 30);

        ResolveTest.item(screen, R.id.action_reply_type).getActionView().performClick();
        Fragment[] sheet = new Fragment[1];
        Screens.runUntil(() -> (sheet[0] = screen.getSupportFragmentManager()
                .findFragmentByTag(ChoiceBottomSheet.class.getName())) != null && sheet[0].getView() != null, 10);
        RecyclerView choices = sheet[0].getView().findViewById(R.id.choice_options);
        Screens.runUntil(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() > 0, 10);
        assertTrue(ConversationDetailTest.rows(choices).get(0).startsWith("Conversation properties"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = Screens.nextStartedActivity(20);
        assertEquals(".activity.ConversationPropertiesActivity", Screens.screenName(intent));

        // The form page the code names is loaded; once loaded, the app hands it the form's fields,
        // the group, the assignable groups and agents, and the conversation's values.
        ConversationPropertiesActivity form = Robolectric.buildActivity(ConversationPropertiesActivity.class, intent).setup().get();
        WebView web = form.findViewById(R.id.conv_prop_webview);
        ShadowWebView page = shadowOf(web);
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().endsWith("/agent/static/mobile/conversation-property.html"));
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        Screens.runUntil(() -> page.getLastEvaluatedJavascript() != null, 20);
        String construct = page.getLastEvaluatedJavascript();
        assertTrue(construct, construct.startsWith("constructForm([{\"name\":\"cf_priority\""));
        assertTrue(construct, construct.contains("\"11\",[{"));
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"success\"");
        View update = form.findViewById(R.id.conv_prop_update_btn);
        assertTrue(update.isShown());

        // Update: the app asks the page for the values, which it gives through the bridge.
        update.performClick();
        assertEquals("getUpdatedConversationPropertiesValues('Android')", page.getLastEvaluatedJavascript());
        String values = "{\"cf_priority\":\"High\",\"group\":\"11\",\"agent\":\"1001\",\"status\":\"0\"}";
        ((JavascriptBridge) page.getJavascriptInterface("JSBridge"))
                .getUpdatedConversationPropertiesValues("{\"values\":" + values + ",\"valuesWithId\":" + values + "}");
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        Screens.runUntil(form::isFinishing, 20);

        assertTrue(form.isFinishing());
        assertEquals("High", backend.data().conversation(31).getAsJsonObject("properties").get("cf_priority").getAsString());
    }
}
