/*
 * Robolectric tests that drive the FAQ picker and the deep-link screen from an open conversation,
 * and check what the shared backend stores as the sent reply. Each test opens the conversation,
 * waits for its messages, and captures the intent the conversation starts. It then builds the
 * target activity from a copy of that intent and works its lists through `tap`. The activity's
 * result is handed back to the conversation with `receiveResult`, and `lastFragments` reads the
 * newest stored message. The static `backend` is shared with the other threads that write to it,
 * so every read locks `backend.data()`.
 */
package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The FAQ article: from the open conversation the agent opens the knowledge base, picks a
 * category and an article, and the article goes out as the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqTest extends ConversationOnline {

    /** The parts of the conversation's newest message, as the stand-in keeps it. */
    private static JsonArray lastFragments(long conversationId) {
        // Taking the lock on `backend.data()` keeps the read from interleaving with the backend's
        // own writes to the same data.
        synchronized (backend.data()) {
            JsonArray messages = backend.data().conversation(conversationId).getAsJsonArray("messages");
            // The newest message is the array's last element, so a conversation with no messages
            // would throw here. The fragments are deep-copied so the caller keeps a snapshot after
            // the lock is released.
            return messages.get(messages.size() - 1).getAsJsonObject().getAsJsonArray("messageFragments").deepCopy();
        }
    }

    /** The texts of a list's rows (the title view each row holds). */
    private static List<String> titles(ListView list, int titleId) {
        List<String> titles = new ArrayList<>();
        // `getView(i, null, list)` inflates a fresh row for each adapter position instead of
        // reading on-screen children, so rows scrolled out of view are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    private static void tap(ListView list, int titleId, String title) {
        // The title must be among the rows. Otherwise `indexOf` gives -1 and the `getView` call
        // below receives an invalid position.
        int position = titles(list, titleId).indexOf(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        // The condition never holds, so this only runs queued work until its limit of 1 runs out,
        // letting the click's screen change settle before the caller looks again.
        Screens.runUntil(() -> false, 1);
    }

    @Test
    public void sendsAnArticlePickedFromACategory() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
        RecyclerView messages = ConversationDetailTest.list(screen);
        // The test waits until at least three messages have loaded, so the conversation is ready
        // before the FAQ button is used.
        Screens.runUntil(() -> messages.getAdapter().getItemCount() >= 3, 30);

        // The FAQ button opens the knowledge base on its deep link, for a result.
        screen.findViewById(R.id.faq_button).performClick();
        Intent faq = Screens.nextStartedActivity(5);
        assertEquals("freshchat://faq/", faq.getDataString());
        // Resolving the intent through the package manager checks that the manifest routes the FAQ
        // deep link to `FAQActivity`.
        assertEquals(FAQActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(faq, 0).activityInfo.name);
        // The picker is built from a copy of the captured intent, and the original is kept for
        // `receiveResult` later.
        FAQActivity picker = Robolectric.buildActivity(FAQActivity.class, new Intent(faq)).setup().get();

        // The categories come from the stand-in; a category shows its enabled articles.
        Screens.runUntil(() -> picker.findViewById(R.id.category_list) != null
                && ((ListView) picker.findViewById(R.id.category_list)).getCount() > 0, 30);
        ListView categories = picker.findViewById(R.id.category_list);
        assertEquals(List.of("Orders", "Payments"), titles(categories, R.id.article_title));
        tap(categories, R.id.article_title, "Payments");
        // The category list view is reused for a category's articles, so it is looked up again
        // after the tap rather than reused from `categories`.
        ListView articles = picker.findViewById(R.id.category_list);
        assertEquals(List.of("Pay by card"), titles(articles, R.id.article_title));
        // Back from a category returns to the category list, which is why "Orders" can be tapped
        // next.
        picker.onBackPressed();
        Screens.runUntil(() -> false, 1);
        tap(picker.findViewById(R.id.category_list), R.id.article_title, "Orders");
        ListView orders = picker.findViewById(R.id.category_list);
        assertEquals(List.of("Track an order", "Return an order"), titles(orders, R.id.article_title));

        // A search inside the category finds what matches in the other categories too, under
        // their own heading; cleared, the category's list is back.
        SearchView search = (SearchView) ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Passing `false` filters as the text changes without submitting the query.
        search.setQuery("card", false);
        ExpandableListView found = picker.findViewById(R.id.filtered_category_list);
        Screens.runUntil(() -> found.getVisibility() == View.VISIBLE, 5);
        ExpandableListAdapter groups = found.getExpandableListAdapter();
        // Only Payments holds an article matching "card", so the results have one group whose
        // first child is "Pay by card".
        assertEquals(1, groups.getGroupCount());
        assertEquals("Pay by card", ((TextView) groups.getChildView(0, 0, true, null, found)
                .findViewById(R.id.category_article_title)).getText().toString());
        // Clearing the query hides the search results and shows the category's own list again.
        search.setQuery("", false);
        assertEquals(View.VISIBLE, orders.getVisibility());

        // An article opens in full; sending it hands it back to the conversation.
        tap(orders, R.id.article_title, "Track an order");
        // Tapping an article switches to its full view, with the title and content in their own
        // views.
        assertEquals("Track an order", ((TextView) picker.findViewById(R.id.article_title)).getText().toString());
        assertEquals("Open Orders to see where your parcel is.", ((TextView) picker.findViewById(R.id.article_content)).getText().toString());
        picker.findViewById(R.id.send_article).performClick();
        assertTrue(picker.isFinishing());
        // The conversation and the picker are built apart, so the picker's result code and intent
        // are handed to the conversation by hand.
        shadowOf(screen).receiveResult(faq, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // It goes as the article's title and a button that opens the article.
        Screens.runUntil(() -> lastFragments(31).toString().contains("Track an order"), 30);
        JsonArray fragments = lastFragments(31);
        assertEquals("Track an order", fragments.get(0).getAsJsonObject().get("content").getAsString());
        JsonObject button = fragments.get(1).getAsJsonObject();
        // The button's URL carries the ids of the picked article and its category, 61 and 611
        // here. The next test reuses category id 61 to open Orders directly.
        assertEquals("freshchat://faq/article?category_id=61&article_id=611", button.get("url").getAsString());
        assertEquals(screen.getString(R.string.deeplink_button_label), button.get("label").getAsString());
    }

    @Test
    public void aCategoryLinkOpensThatCategorysArticles() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
        RecyclerView messages = ConversationDetailTest.list(screen);
        Screens.runUntil(() -> messages.getAdapter().getItemCount() >= 3, 30);

        // A category deep link with `category_id=61` skips the category list and shows that
        // category's articles at once.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("freshchat://faq/category?category_id=61"))).setup().get();
        Screens.runUntil(() -> faq.findViewById(R.id.category_list) != null
                && ((ListView) faq.findViewById(R.id.category_list)).getCount() > 0, 30);
        assertEquals(List.of("Track an order", "Return an order"), titles(faq.findViewById(R.id.category_list), R.id.article_title));
    }

    /** Recreated (e.g. on rotation) inside a category, the picker starts again from its categories, as when opened. */
    @Test
    public void aRecreatedPickerStartsAgainFromItsCategories() {
        // Signing in alone is enough here, because the picker is tested without a conversation
        // behind it.
        Screens.startSignedIn(backend);
        ActivityController<FAQActivity> controller = Robolectric.buildActivity(FAQActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("freshchat://faq/"))).setup();
        Screens.runUntil(() -> ((ListView) controller.get().findViewById(R.id.category_list)).getCount() > 0, 30);
        tap(controller.get().findViewById(R.id.category_list), R.id.article_title, "Orders");

        // After a tap into Orders, recreating the activity brings the picker back at its category
        // list, not at the articles it showed.
        controller.recreate();
        Screens.runUntil(() -> false, 1);
        FAQActivity picker = controller.get();
        assertEquals(List.of("Orders", "Payments"), titles(picker.findViewById(R.id.category_list), R.id.article_title));
        // Back from the top-level category list finishes the picker.
        picker.onBackPressed();
        Screens.runUntil(() -> false, 1);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void sendsADeepLinkButtonWithTheReply() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
        RecyclerView messages = ConversationDetailTest.list(screen);
        Screens.runUntil(() -> messages.getAdapter().getItemCount() >= 3, 30);

        // Nothing in the app starts the deep-link screen; it is asked for with the request code the
        // conversation handles (127).
        screen.startActivityForResult(new Intent(screen, AttachDeepLinkActivity.class), 127);
        // The started intent is captured so the link screen can be built from it and its result
        // sent back under the same request.
        Intent asked = Screens.nextStartedActivity(5);
        AttachDeepLinkActivity link = Robolectric.buildActivity(AttachDeepLinkActivity.class, new Intent(asked)).setup().get();

        // Not a URL: refused, and the screen stays.
        ((EditText) link.findViewById(R.id.url_field)).setText("not a link");
        ((EditText) link.findViewById(R.id.label_field)).setText("Track it");
        link.findViewById(R.id.button_save).performClick();
        assertEquals(link.getString(R.string.freshchat_please_enter_valid_url), ShadowToast.getTextOfLatestToast());
        // An invalid URL only shows a toast, and the activity keeps running.
        assertFalse(link.isFinishing());
        ((EditText) link.findViewById(R.id.url_field)).setText("https://shop.example.test/track/4417");
        link.findViewById(R.id.button_save).performClick();
        assertTrue(link.isFinishing());
        // The saved link is delivered as the result, and it waits there until the next reply is
        // sent.
        shadowOf(screen).receiveResult(asked, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());

        // The button goes with the typed reply, ahead of its text.
        ReplyTest.type(screen, "Here is the tracking page.");
        screen.findViewById(R.id.send_button).performClick();
        Screens.runUntil(() -> lastFragments(31).toString().contains("tracking page"), 30);
        JsonArray fragments = lastFragments(31);
        // The fragment JSON is the failure message, so a wrong count shows what was actually
        // stored.
        assertEquals(fragments.toString(), 2, fragments.size());
        assertEquals("Here is the tracking page.", fragments.get(1).getAsJsonObject().get("content").getAsString());
        // Here the button is fragment 0 and the text is fragment 1, the reverse of the FAQ reply,
        // where the title comes first and the button second.
        JsonObject button = fragments.get(0).getAsJsonObject();
        assertEquals("https://shop.example.test/track/4417", button.get("url").getAsString());
        assertEquals("Track it", button.get("label").getAsString());
    }
}
