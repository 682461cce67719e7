/*
 * Fills one conversation row through the ConversationViewHolder interface, so any row that exposes
 * these views can be bound. bind explicitly shows or hides every optional element on each call,
 * which lets a recycled row be rebound without leftovers from its previous conversation. It takes
 * the host user from the conversation's participants, the assigned agent from UserCache and the
 * signed-in agent from AgentState. These decide the icons, the agent avatar and the read or unread
 * styling. getTitle and getSubtitle supply the title and the time label.
 */
package app.call;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.ui.UserAvatar;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ConversationUtils;
import com.freshchat.agent.android.util.DateUtils;
import com.freshchat.agent.android.util.ResourceUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.MessageHelper;
import com.freshchat.agent.android.util.helper.MessagePreviewHelper;
import com.freshchat.agent.android.util.helper.UserCache;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public class ConversationViewBinder {
    /**
     * Only the holder is null-checked; the context and conversation are used without checks.
     */
    public static void bind(Context context, ConversationViewHolder conversationViewHolder, Conversation conversation) {
        if (conversationViewHolder == null) {
            return;
        }
        UserHelper.loadConversationAvatar(conversationViewHolder.getAvatar(), conversation);
        conversationViewHolder.getTitleView().setText(getTitle(context, conversation));
        conversationViewHolder.getTimeView().setText(getSubtitle(context, conversation));
        // The dot follows the replied-to flag, not read state; read state only drives the text
        // styling further down.
        if (conversation.isRepliedTo()) {
            conversationViewHolder.getUnreadDot().setVisibility(View.VISIBLE);
        } else {
            conversationViewHolder.getUnreadDot().setVisibility(View.GONE);
        }
        if (conversation.isOffline()) {
            conversationViewHolder.getBadge().setVisibility(View.VISIBLE);
        } else {
            conversationViewHolder.getBadge().setVisibility(View.GONE);
        }
        // The host is looked up by id among the participants. When it is not found the result is
        // null, which leaves the divider and both presence icons hidden.
        User hostUser = UserHelper.findUserById(conversation.getConversationHostUserId(), conversation.getParticipants());
        // The divider is shown only for a found host whose identity is empty.
        if (hostUser != null && hostUser.isIdentityEmpty()) {
            conversationViewHolder.getDivider().setVisibility(View.VISIBLE);
        } else {
            conversationViewHolder.getDivider().setVisibility(View.GONE);
        }
        if (CollectionUtils.isNotEmptyCollection(conversation.getMessages())) {
            // Only the first message in the list is used for the preview; it is converted to
            // styled text through MessagePreviewHelper and MessageHelper.
            Message message = (Message) conversation.getMessages().get(0);
            Spanned spannedText = MessageHelper.toSpannedText(MessagePreviewHelper.getPreviewText(context, message.getMessageFragments(), message.getMessageType(), Conversation.Source.get(conversation.getSource())), true);
            conversationViewHolder.getPreviewView().setText(spannedText);
        } else {
            conversationViewHolder.getPreviewView().setText(" ");
        }
        // Both icons are hidden first, and at most one is shown afterwards. Shadow-banned takes
        // precedence over presence.
        ViewUtils.hide(conversationViewHolder.getAgentIcon());
        ViewUtils.hide(conversationViewHolder.getStatusIcon());
        if (hostUser != null) {
            if (hostUser.isShadowBanned()) {
                ViewUtils.show(conversationViewHolder.getStatusIcon());
            } else if (hostUser.isPresent()) {
                ViewUtils.show(conversationViewHolder.getAgentIcon());
            }
        }
        conversationViewHolder.getPriorityIcon().setImageDrawable(ContextCompat.getDrawable(context, ConversationUtils.getSourceIconRes(conversation)));
        // The date view receives ConversationUtils' conversation title, while the title view above
        // receives the host name from getTitle.
        conversationViewHolder.getDateView().setText(ConversationUtils.getConversationTitle(context, conversation));
        // The avatar stays hidden unless the assigned id resolves in UserCache, so unassigned or
        // uncached conversations show no agent avatar.
        conversationViewHolder.getAgentAvatar().setVisibility(View.GONE);
        User user = UserCache.getInstance().getUser(conversation.getAssignedTo());
        if (user != null) {
            UserAvatar.newBuilder().withName(user.getFullName()).withPictureUrl(user.getProfilePicThumbUrl()).withUserId(user.getId()).applyTo(conversationViewHolder.getAgentAvatar());
            ViewUtils.show(conversationViewHolder.getAgentAvatar());
        }
        Agent agent = AgentState.getInstance().getAgent();
        // Unread styling applies when no agent is signed in or the agent's id is not in
        // readByAgents; for example, readByAgents [a1, a2] with agent a3 gets unread styles. For
        // the preview and time views, the colour is set after setTextAppearance because the
        // appearance may carry its own colour, and the explicit call overrides it.
        if (agent == null || !ConversationUtils.containsId(conversation.getReadByAgents(), agent.getUserId())) {
            TextViewCompat.setTextAppearance(conversationViewHolder.getTitleView(), ResourceUtils.getThemeAttrId(context, R.attr.fc_conv_title_unread_text_appearance));
            TextViewCompat.setTextAppearance(conversationViewHolder.getPreviewView(), ResourceUtils.getThemeAttrId(context, R.attr.fc_conv_preview_unread_text_appearance));
            conversationViewHolder.getPreviewView().setTextColor(ContextCompat.getColor(context, ResourceUtils.getThemeAttrId(context, R.attr.fc_conv_unread_text_color)));
            TextViewCompat.setTextAppearance(conversationViewHolder.getTimeView(), ResourceUtils.getThemeAttrId(context, R.attr.fc_conv_time_unread_text_appearance));
            conversationViewHolder.getTimeView().setTextColor(ContextCompat.getColor(context, ResourceUtils.getThemeAttrId(context, R.attr.fc_conv_unread_text_color)));
        } else {
            TextViewCompat.setTextAppearance(conversationViewHolder.getTitleView(), ResourceUtils.getThemeAttrId(context, R.attr.fc_conv_title_read_text_appearance));
            TextViewCompat.setTextAppearance(conversationViewHolder.getPreviewView(), ResourceUtils.getThemeAttrId(context, R.attr.fc_conv_preview_read_text_appearance));
            conversationViewHolder.getPreviewView().setTextColor(ContextCompat.getColor(context, ResourceUtils.getThemeAttrId(context, R.attr.fc_conv_read_text_color)));
            TextViewCompat.setTextAppearance(conversationViewHolder.getTimeView(), ResourceUtils.getThemeAttrId(context, R.attr.fc_conv_time_read_text_appearance));
            conversationViewHolder.getTimeView().setTextColor(ContextCompat.getColor(context, ResourceUtils.getThemeAttrId(context, R.attr.fc_conv_read_text_color)));
        }
        // Old tags are removed first so a rebound row never accumulates them; at most one tag is
        // then added.
        conversationViewHolder.getTagContainer().removeAllViews();
        View tagView = null;
        if (conversation.getResponseDueType() == Conversation.RESPONSE_STATUS.FIRST_RESPONSE_DUE) {
            // Inflating with a null parent drops the tag root's layout params, so the container's
            // default params apply when it is added.
            tagView = LayoutInflater.from(context).inflate(R.layout.tag_first_response_due, null);
        } else if (conversation.getResponseDueType() == Conversation.RESPONSE_STATUS.RESPONSE_DUE) {
            tagView = LayoutInflater.from(context).inflate(R.layout.tag_response_due, null);
        }
        // The container is hidden when the response-due type is neither first response due nor
        // response due.
        if (tagView == null) {
            ViewUtils.hide(conversationViewHolder.getTagContainer());
        } else {
            conversationViewHolder.getTagContainer().addView(tagView);
            ViewUtils.show(conversationViewHolder.getTagContainer());
        }
    }

    public static String getSubtitle(Context context, Conversation conversation) {
        // The label comes from the conversation's updated time.
        return DateUtils.formatTimeLabel(context, conversation.getUpdatedMillis(), false);
    }

    public static String getTitle(Context context, Conversation conversation) {
        String conversationHostUserName = conversation.getConversationHostUserName();
        // A null or blank host name falls back to UserHelper's default name.
        return StringUtils.isBlank(conversationHostUserName) ? UserHelper.getDefaultName(context) : conversationHostUserName;
    }

    /**
     * Implemented by the row view; bind calls every getter without a null check, so each must
     * return a view.
     */
    public interface ConversationViewHolder {
        UserAvatar getAgentAvatar();

        ShapeableImageView getAgentIcon();

        View getBadge();

        MaterialTextView getDateView();

        View getDivider();

        UserAvatar getAvatar();

        LinearLayout getTagContainer();

        MaterialTextView getPreviewView();

        ShapeableImageView getPriorityIcon();

        MaterialTextView getTitleView();

        MaterialTextView getTimeView();

        View getUnreadDot();

        ShapeableImageView getStatusIcon();
    }
}
