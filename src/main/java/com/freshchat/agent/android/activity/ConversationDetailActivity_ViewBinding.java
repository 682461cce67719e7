/*
 * Binds the views of ConversationDetailActivity's layout to the activity's fields and later clears
 * them, following ButterKnife's Unbinder contract. The constructor looks up each view by resource
 * id inside the given root view. findRequiredView returns a plain View, while
 * findRequiredViewAsType also casts to the requested widget class. The quoted field text appears
 * only in the error ButterKnife raises for a missing or wrongly typed view. A layout change that
 * drops or retypes one of these ids therefore fails here, instead of later as a null field.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.freshchat.agent.android.R;

public class ConversationDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled; unbind sets it to null, which is how a repeated
     * unbind is detected.
     */
    private ConversationDetailActivity target;

    /**
     * Fields are assigned in order, so the first missing or mistyped id throws and leaves every
     * field after it unset.
     */
    public ConversationDetailActivity_ViewBinding(ConversationDetailActivity conversationDetailActivity, View view) {
        this.target = conversationDetailActivity;
        conversationDetailActivity.composeMessageContainer = Utils.findRequiredView(view, R.id.compose_message_container, "field 'composeMessageContainer'");
        // Typed lookups cast to the class given last, so the layout element behind the id must be
        // that class or a subclass of it.
        conversationDetailActivity.mAttachmentPreviewContainer = Utils.findRequiredViewAsType(view, R.id.preview_container, "field 'mAttachmentPreviewContainer'", LinearLayout.class);
        conversationDetailActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.header, "field 'toolbar'", Toolbar.class);
        conversationDetailActivity.userDetailsContainer = Utils.findRequiredViewAsType(view, R.id.agent_details, "field 'userDetailsContainer'", RelativeLayout.class);
        conversationDetailActivity.userNameText = Utils.findRequiredViewAsType(view, R.id.name, "field 'userNameText'", TextView.class);
        // Although the id names a channel icon, the lookup casts to TextView, so the element
        // behind that id must be a TextView.
        conversationDetailActivity.userChannelText = Utils.findRequiredViewAsType(view, R.id.avatar_channel_icon, "field 'userChannelText'", TextView.class);
        conversationDetailActivity.agentNameView = Utils.findRequiredViewAsType(view, R.id.assigned_agent_name, "field 'agentNameView'", TextView.class);
        conversationDetailActivity.groupNameView = Utils.findRequiredViewAsType(view, R.id.assigned_group_name, "field 'groupNameView'", TextView.class);
        // Views typed only as View, such as these containers, buttons and bars, are bound without
        // a cast, so their widget class in the layout can change freely.
        conversationDetailActivity.assignedAgentView = Utils.findRequiredView(view, R.id.assigned_agent, "field 'assignedAgentView'");
        conversationDetailActivity.assignedGroupView = Utils.findRequiredView(view, R.id.assigned_group, "field 'assignedGroupView'");
        conversationDetailActivity.progressBar = Utils.findRequiredView(view, R.id.progress_bar, "field 'progressBar'");
        conversationDetailActivity.backBtn = Utils.findRequiredView(view, R.id.back_button, "field 'backBtn'");
        conversationDetailActivity.unreadCountPopupContainer = Utils.findRequiredView(view, R.id.unread_count_popup, "field 'unreadCountPopupContainer'");
        conversationDetailActivity.unreadCountPopupText = Utils.findRequiredViewAsType(view, R.id.unread_count_text, "field 'unreadCountPopupText'", TextView.class);
        conversationDetailActivity.assignmentSectionView = Utils.findRequiredView(view, R.id.assignment_layout, "field 'assignmentSectionView'");
        conversationDetailActivity.noInternetAlertBar = Utils.findRequiredView(view, R.id.tv_no_internet_alert_bar, "field 'noInternetAlertBar'");
        // The status indicator must be an AppCompatImageView or a subclass of it, because of the
        // cast.
        conversationDetailActivity.onlineStatusIndicator = Utils.findRequiredViewAsType(view, R.id.online_status_indicator, "field 'onlineStatusIndicator'", AppCompatImageView.class);
        conversationDetailActivity.fileAttachmentPreviewContainer = Utils.findRequiredView(view, R.id.attachment_preview_container_file, "field 'fileAttachmentPreviewContainer'");
        conversationDetailActivity.fileAttachmentPreviewTextView = Utils.findRequiredViewAsType(view, R.id.tv_attachment_preview_file_name, "field 'fileAttachmentPreviewTextView'", TextView.class);
        conversationDetailActivity.fileAttachmentPreviewSizeTextView = Utils.findRequiredViewAsType(view, R.id.tv_attachment_preview_file_size, "field 'fileAttachmentPreviewSizeTextView'", TextView.class);
        conversationDetailActivity.fileAttachmentPreviewFormatTextView = Utils.findRequiredViewAsType(view, R.id.tv_attachment_preview_file_type, "field 'fileAttachmentPreviewFormatTextView'", TextView.class);
        conversationDetailActivity.fileAttachmentRemoveBtn = Utils.findRequiredView(view, R.id.btn_remove_file_attachment, "field 'fileAttachmentRemoveBtn'");
        conversationDetailActivity.fileAttachmentDownloadBtn = Utils.findRequiredView(view, R.id.download_file, "field 'fileAttachmentDownloadBtn'");
        conversationDetailActivity.imageAttachmentPreviewContainer = Utils.findRequiredView(view, R.id.attachment_preview_container_image, "field 'imageAttachmentPreviewContainer'");
        // The bot-conversation assign-to-me views are looked up like all the others, so the layout
        // must always contain these ids.
        conversationDetailActivity.btnBotConvAssignToMe = Utils.findRequiredView(view, R.id.btn_bot_conv_assign_to_me, "field 'btnBotConvAssignToMe'");
        conversationDetailActivity.botConvAssignToMeContainer = Utils.findRequiredView(view, R.id.bot_conv_assign_to_me_container, "field 'botConvAssignToMeContainer'");
        // The description must be an AppCompatTextView, a narrower type than the plain TextView
        // used for the other labels.
        conversationDetailActivity.assignToMeDescription = Utils.findRequiredViewAsType(view, R.id.assign_to_me_description, "field 'assignToMeDescription'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        ConversationDetailActivity conversationDetailActivity = this.target;
        if (conversationDetailActivity != null) {
            // target is cleared before the fields, so any second call finds null and falls through
            // to the exception.
            this.target = null;
            conversationDetailActivity.composeMessageContainer = null;
            conversationDetailActivity.mAttachmentPreviewContainer = null;
            conversationDetailActivity.toolbar = null;
            conversationDetailActivity.userDetailsContainer = null;
            conversationDetailActivity.userNameText = null;
            conversationDetailActivity.userChannelText = null;
            conversationDetailActivity.agentNameView = null;
            conversationDetailActivity.groupNameView = null;
            conversationDetailActivity.assignedAgentView = null;
            conversationDetailActivity.assignedGroupView = null;
            conversationDetailActivity.progressBar = null;
            conversationDetailActivity.backBtn = null;
            conversationDetailActivity.unreadCountPopupContainer = null;
            conversationDetailActivity.unreadCountPopupText = null;
            conversationDetailActivity.assignmentSectionView = null;
            conversationDetailActivity.noInternetAlertBar = null;
            conversationDetailActivity.onlineStatusIndicator = null;
            conversationDetailActivity.fileAttachmentPreviewContainer = null;
            conversationDetailActivity.fileAttachmentPreviewTextView = null;
            conversationDetailActivity.fileAttachmentPreviewSizeTextView = null;
            conversationDetailActivity.fileAttachmentPreviewFormatTextView = null;
            conversationDetailActivity.fileAttachmentRemoveBtn = null;
            conversationDetailActivity.fileAttachmentDownloadBtn = null;
            conversationDetailActivity.imageAttachmentPreviewContainer = null;
            conversationDetailActivity.btnBotConvAssignToMe = null;
            conversationDetailActivity.botConvAssignToMeContainer = null;
            conversationDetailActivity.assignToMeDescription = null;
            return;
        }
        // Reached only when unbind has already run on this binding, or when target was otherwise
        // null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
