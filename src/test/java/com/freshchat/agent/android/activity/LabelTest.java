package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The agent labels the message that resolved a conversation, picking a category and a
 * label of it; the stand-in keeps the label and the conversation shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelTest extends ConversationOnline {

    /** The row of the resolving message, the conversation's newest, scrolled into view. */
    private static View resolvedRow(RecyclerView list) {
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        Screens.runUntil(() -> list.findViewHolderForAdapterPosition(last) != null, 5);
        return list.findViewHolderForAdapterPosition(last).itemView;
    }

    /** The conversation's newest message as the stand-in keeps it, once it has a label; else null. */
    private static JsonObject storedLabel(long conversationId) {
        synchronized (backend.data()) {
            var messages = backend.data().conversation(conversationId).getAsJsonArray("messages");
            JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
            return last.has("labelCategoryId") ? last.deepCopy() : null;
        }
    }

    @Test
    public void labelsTheResolvingMessage() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 37, "Kai Lund", 21);
        RecyclerView list = ConversationDetailTest.list(screen);
        Screens.runUntil(() -> list.getAdapter().getItemCount() > 30, 30);
        View pick = resolvedRow(list).findViewById(R.id.conversation_select_tag_view);
        assertEquals(View.VISIBLE, pick.getVisibility());
        pick.performClick();
        Intent labels = Screens.nextStartedActivity(5);
        assertEquals(".activity.LabelsActivity", Screens.screenName(labels));
        Activity picker = Robolectric.buildActivity(LabelsActivity.class, labels).setup().get();
        ExpandableListView categories = picker.findViewById(R.id.exp_labels_view);
        View apply = picker.findViewById(R.id.apply_button);

        // Nothing picked: a label is required.
        apply.performClick();
        assertEquals(picker.getString(R.string.label_screen_label_required_toast_message), ShadowToast.getTextOfLatestToast());
        assertTrue(!picker.isFinishing());

        // Topic, then its label Shipping (the rows: Topic, Refund, Shipping, Sentiment, Happy).
        Screens.runUntil(() -> categories.getChildCount() == 5, 5);
        categories.performItemClick(categories.getChildAt(2), 2, categories.getItemIdAtPosition(2));
        apply.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(labels, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Screens.runUntil(() -> storedLabel(37) != null, 30);
        JsonObject stored = storedLabel(37);
        assertEquals(51, stored.get("labelCategoryId").getAsLong());
        assertEquals(62, stored.get("labelId").getAsLong());
        // The conversation is fetched again and the message shows its label.
        Screens.runUntil(() -> ((TextView) resolvedRow(list).findViewById(R.id.selected_tag_text)).getText().toString()
                .equals("Topic - Shipping"), 30);
        View row = resolvedRow(list);
        assertEquals("Topic - Shipping", ((TextView) row.findViewById(R.id.selected_tag_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.conversation_selected_tag_layout).getVisibility());
    }

    @Test
    public void appliesTheLabelTheMessageAlreadyHas() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 37, "Kai Lund", 21);
        RecyclerView list = ConversationDetailTest.list(screen);
        Screens.runUntil(() -> list.getAdapter().getItemCount() > 30, 30);
        // The picker as a message labelled Topic - Shipping opens it; apply keeps that label.
        Activity picker = Robolectric.buildActivity(LabelsActivity.class,
                LabelsActivity.createIntent(screen, true, 51, 62, 0)).setup().get();
        picker.findViewById(R.id.apply_button).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(51, shadowOf(picker).getResultIntent().getLongExtra("EXTRAS_LABEL_CATEGORY_ID", 0));
        assertEquals(62, shadowOf(picker).getResultIntent().getLongExtra("EXTRAS_LABEL_SUB_CATEGORY_ID", 0));
    }
}
