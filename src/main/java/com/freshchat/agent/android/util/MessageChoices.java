/*
 * Builds the ordered lists of Choice entries offered for messages, conversations, agents and CSAT
 * actions. Each builder adds a Choice only when its flags allow, pairing a localized string
 * resource with an integer id that callers presumably act on. The order in which the choices are
 * added is the order in the returned list. getMessageChoices classifies the reply type by
 * comparing it against the types reported by freshly built ReplyType instances and against the
 * literal 1000.
 */
package com.freshchat.agent.android.util;

import android.content.Context;

import chat.ReplyType;
import com.freshchat.agent.android.model.Choice;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.model.message.fragment.TextFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for various type of message choices
 * that are presented on the messages.
 *
 */
public final class MessageChoices {

    /**
     * True unless replyType equals the type of an AgentReply, NonMutableReply or SystemReply, or equals
     * 1000.
     */
    private static final boolean isNotSpecialStatus(int replyType) {
        // A new ReplyType object is built on each call just to read its type, so the comparison
        // follows whatever those classes report.
        return !(replyType == new ReplyType.AgentReply().getType() ||
                replyType == 1000 ||
                replyType == new ReplyType.NonMutableReply().getType() ||
                replyType == new ReplyType.SystemReply().getType());
    }

    public static final List<Choice> getMessageChoices(Context context, int replyType, MessageFragment messageFragment) {
        List<Choice> choices = new ArrayList<>(1);
        // The conditional expression is non-null exactly when isSessionUnavailable() is true, so
        // an unavailable session yields an empty list. A null fragment skips this check.
        if (messageFragment != null
                && (messageFragment.isSessionUnavailable() ? messageFragment : null) != null) {
            return choices;
        }

        // Choice 13 goes to every reply type outside the special set, including bot replies.
        if (isNotSpecialStatus(replyType) ) {
            choices.add(new Choice(context.getString(2131886651), 13));
        }

        boolean isAgentReply = replyType == new ReplyType.AgentReply().getType();
        boolean isSystemReply = replyType == new ReplyType.SystemReply().getType();
        // Bot replies count only when the fragment is a TextFragment; a null fragment fails
        // instanceof, so it never qualifies here.
        boolean isBotReply = (replyType == new ReplyType.BotReply().getType())
                && ((messageFragment instanceof TextFragment) ? messageFragment : null) != null;
        boolean isExpectMessageReply = replyType == 1000;

        // A bot reply with a text fragment therefore gets both 13 and 12, while an agent or system
        // reply, or one of type 1000, gets only 12.
        if (isAgentReply || isSystemReply || isBotReply || isExpectMessageReply) {
            choices.add(new Choice(context.getString(2131886279), 12));

        }

        return choices;
    }

    /**
     * Generate list of user choices for Agent Chat conversation
     *
     * @param context       Activity context
     * @param isAssigned    Is conversation already assigned to agent ?
     * @param isResolved    Is conversation already resolved?
     * @param showAssignToMeOption     Whether the assign option is shown
     * @return List of conversation choices.
     */

    public static final List<Choice> getConversationChoices(Context context,
                                                             boolean isAssigned,
                                                             boolean isResolved,
                                                             boolean showAssignToMeOption,
                                                             int replyType) {

        // Capacity 4 matches the largest possible result: 11, 6, 4, 5, in that order.
        List<Choice> choices = new ArrayList<>(4);

        if (showAssignToMeOption) {
            choices.add(new Choice(context.getString(2131886876), 11));
        }
        if (isAssigned) {
            // The reply type is converted to a conversation status here; only when that status is
            // not RESOLVED is choice 6 added.
            Conversation.CONVERSATION_STATUS type = Conversation.CONVERSATION_STATUS.getType(replyType);

            // In a conversation assigned to agent, the resolve/reopen option is shown
            // for every status except RESOLVED
            if (type != Conversation.CONVERSATION_STATUS.RESOLVED) {
                // Choice 6 keeps one id but switches its label on isResolved, so the handler must
                // check state instead of relying on the text.
                choices.add(new Choice(context.getString(isResolved ? 2131886695 : 2131886696),
                        6));
            }
        }

        // Choices 4 and 5 are always appended last, so even with every flag off the list holds two
        // entries.
        choices.add(new Choice(context.getString(2131886886), 4));
        choices.add(new Choice(context.getString(2131886885), 5));

        return choices;

    }

    public static final List<Choice> getAgentChoices(Context context, boolean isAssigned) {

        List<Choice> choices = new ArrayList<>(3);
        // Choice 10 appears only for unassigned conversations; choices 2 and 3 are always present,
        // giving two or three entries.
        if (!isAssigned) {
            choices.add(new Choice(context.getString(2131886879), 10));
        }
        choices.add(new Choice(context.getString(2131886881), 2));
        choices.add(new Choice(context.getString(2131886880), 3));

        return choices;
    }

    public static final List<Choice> getCsatChoices(Context context, boolean hideAssignChoice,boolean hideReassignChoices, boolean areForeignAgentsDisabled, boolean areUnassignedAgentsDisabled){
        List<Choice> csatChoices = new ArrayList<>();
        // A null context yields an empty list rather than throwing.
        if(context != null) {

            if(areUnassignedAgentsDisabled){
                csatChoices.add(new Choice(context.getString(2131886893),
                        7));
            }

            // Choices 8 and 9 are always present when there is a context; choice 7 precedes them
            // only when areUnassignedAgentsDisabled is true.
            csatChoices.add(new Choice(context.getString(2131886894),
                    8));

            csatChoices.add(new Choice(context.getString(2131886895),
                    9));

            // Ids 10, 2 and 3 reuse the same string resources as getAgentChoices, and they are
            // considered only when areForeignAgentsDisabled is true.
            if(areForeignAgentsDisabled){
                if(!hideAssignChoice){
                    csatChoices.add(new Choice(context.getString(2131886879),
                            10));
                }

                // Choices 2 and 3 are added only when hideReassignChoices is true.
                if(hideReassignChoices) {
                    csatChoices.add(new Choice(context.getString(2131886881),
                            2));
                    csatChoices.add(new Choice(context.getString(2131886880),
                            3));
                }

            }
        }

        return csatChoices;
    }
}
