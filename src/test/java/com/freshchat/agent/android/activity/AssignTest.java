/*
 * Tests assigning a conversation on ConversationDetailActivity, using the StubBackend that
 * ConversationOnline starts once for the class. openSheet clicks a header view, waits until the
 * fragment tagged AssignmentBottomSheet has a view, and returns the sheet's list once it holds
 * more than one item. sheet looks that fragment up, and shows searches the message rows through
 * ConversationDetailTest. After each pick, a test checks the header text, the system message in
 * the conversation, and the field stored in the backend's data.
 */
package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.fragment.BaseAssignmentBottomSheetDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the open conversation, assign it to an agent, a group or oneself; the header and
 * the conversation's system message show the new assignee.
 */
@RunWith(RobolectricTestRunner.class)
public class AssignTest extends ConversationOnline {

    /** Opens the assignment sheet from the header view and returns its list once filled. */
    private static RecyclerView openSheet(ConversationDetailActivity screen, int headerView) {
        screen.findViewById(headerView).performClick();
        // A single wait covers two steps: the fragment is found by tag before its view is created,
        // and the condition needs both.
        Screens.runUntil(() -> sheet(screen) != null && sheet(screen).getView() != null, 10);
        RecyclerView list = sheet(screen).getView().findViewById(R.id.assignmentRecyclerView);
        // Requires at least two rows, so the tests can click position 1 or 2 only after the list
        // has filled.
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 10);
        return list;
    }

    private static BaseAssignmentBottomSheetDialogFragment sheet(ConversationDetailActivity screen) {
        // Returns null until the sheet is added, and the callers' waits depend on that.
        return (BaseAssignmentBottomSheetDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AssignmentBottomSheet");
    }

    private static boolean shows(ConversationDetailActivity screen, String text) {
        return ConversationDetailTest.rows(ConversationDetailTest.list(screen)).stream().anyMatch(row -> row.contains(text));
    }

    @Test
    public void assignsTheConversationToAnotherAgent() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
        TextView agent = screen.findViewById(R.id.assigned_agent_name);
        Screens.runUntil(() -> "Alex Stone".equals(agent.getText().toString()), 30);

        // The sheet lists the agents of the conversation's group; Bea Kim is picked.
        RecyclerView list = openSheet(screen, R.id.assigned_agent);
        // Each row is its visible texts and the names of views without text, each followed by " |
        // ". The #indicator marks the current assignee's row.
        assertEquals("[Alex Stone | #indicator | , Bea Kim | ]", ConversationDetailTest.rows(list).toString());
        // Position 1 is the agent who is not the current assignee.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.runUntil(() -> "Bea Kim".equals(agent.getText().toString()) && shows(screen, "Assigned to Bea Kim by Alex Stone"), 30);

        assertEquals("Bea Kim", agent.getText().toString());
        assertTrue(shows(screen, "Assigned to Bea Kim by Alex Stone"));
        // Checking the id in the backend's data shows the change reached the server and not only
        // the header.
        assertEquals(1002, backend.data().conversation(31).get("assignedTo").getAsLong());
    }

    /** The other ways to assign: to a group from its sheet, and a bot's conversation to oneself. */
    @Test
    public void assignsToAGroupAndABotConversationToMe() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 33, "Fay Moss", 22);
        TextView group = screen.findViewById(R.id.assigned_group_name);
        Screens.runUntil(() -> "Billing".equals(group.getText().toString()), 30);
        RecyclerView list = openSheet(screen, R.id.assigned_group);
        // The group list starts with an Unassigned entry and shows member counts in brackets, so
        // position 2 is the second group.
        assertEquals("[Unassigned | , Billing (2) | #indicator | , Support (2) | ]", ConversationDetailTest.rows(list).toString());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.runUntil(() -> "Support".equals(group.getText().toString()) && shows(screen, "Assigned to team Support by Alex Stone"), 30);
        assertEquals("Support", group.getText().toString());
        assertTrue(shows(screen, "Assigned to team Support by Alex Stone"));
        // 11 is the picked group's id in the backend's data.
        assertEquals(11, backend.data().conversation(33).get("groupId").getAsLong());

        // A bot's conversation offers only "assign to me", which takes it over from the bot.
        ConversationDetailActivity bot = ConversationDetailTest.open(backend, 35, "Ivy Noor", 21);
        View bar = bot.findViewById(R.id.bot_conv_assign_to_me_container);
        View assignToMe = bot.findViewById(R.id.btn_bot_conv_assign_to_me);
        // isShown also needs every ancestor to be visible, so this waits until the whole bar is on
        // screen.
        Screens.runUntil(assignToMe::isShown, 30);
        assertEquals("Assign to me", ((TextView) assignToMe).getText().toString());
        assignToMe.performClick();
        TextView agent = bot.findViewById(R.id.assigned_agent_name);
        // The header name and the bar's visibility are checked in one wait, because they may
        // change at different times.
        Screens.runUntil(() -> "Alex Stone".equals(agent.getText().toString()) && !bar.isShown(), 30);
        assertEquals("Alex Stone", agent.getText().toString());
        assertFalse(bar.isShown());
        // 1001 is the signed-in agent, whose name the header now shows.
        assertEquals(1001, backend.data().conversation(35).get("assignedTo").getAsLong());
        assertEquals(1, backend.data().conversation(35).get("status").getAsInt()); // assigned
    }
}
