/*
 * Connects each view field of a MessageListAdapter.MessageViewHolder to its view inside a message
 * row, and later drops those links. The constructor looks up every id under source and assigns the
 * result to the matching holder field. unbind then nulls the same fields and can succeed only once
 * per binding object.
 */
package com.freshchat.agent.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;

public class MessageListAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a second unbind is detected.
   */
  private MessageListAdapter.MessageViewHolder target;

  @UiThread
  public MessageListAdapter$MessageViewHolder_ViewBinding(MessageListAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws if the id is absent under source or
    // the view is not of the given class, and the quoted field name appears in that error message.
    target.messageBodyContainer = Utils.findRequiredViewAsType(source, R.id.message_body_container, "field 'messageBodyContainer'", LinearLayout.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.message_date, "field 'dateView'", TextView.class);
    // Fields declared as plain View use findRequiredView, which checks only that the view exists
    // and does no cast.
    target.bubbleContainer = Utils.findRequiredView(source, R.id.message_bubble_container, "field 'bubbleContainer'");
    target.messageFragmentsContainer = Utils.findRequiredViewAsType(source, R.id.message_fragments_container, "field 'messageFragmentsContainer'", LinearLayout.class);
    target.readIndicator = Utils.findRequiredViewAsType(source, R.id.message_read_indicator, "field 'readIndicator'", ImageView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'timeView'", TextView.class);
    target.agentNameView = Utils.findRequiredViewAsType(source, R.id.message_agent_name, "field 'agentNameView'", TextView.class);
    target.privateNoteIndicator = Utils.findRequiredView(source, R.id.message_private_note_indicator, "field 'privateNoteIndicator'");
    target.messageBottomTimestampContainer = Utils.findRequiredView(source, R.id.message_bottom_timestamp_container, "field 'messageBottomTimestampContainer'");
    target.assignmentTextView = Utils.findRequiredViewAsType(source, R.id.message_assignment, "field 'assignmentTextView'", TextView.class);
    target.assignmentDateText = Utils.findRequiredViewAsType(source, R.id.message_assigment_date, "field 'assignmentDateText'", TextView.class);
    target.assignmentContainerView = Utils.findRequiredView(source, R.id.message_assignment_container, "field 'assignmentContainerView'");
    target.labelContainer = Utils.findRequiredView(source, R.id.message_label_container, "field 'labelContainer'");
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.message_label, "field 'labelTextView'", TextView.class);
    target.csatTextView = Utils.findRequiredViewAsType(source, R.id.message_csat, "field 'csatTextView'", TextView.class);
    target.readReceiptContainer = Utils.findRequiredViewAsType(source, R.id.message_read_receipt_container, "field 'readReceiptContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The holder is copied to a local first so the field can be cleared before the holder's views
    // are released.
    MessageListAdapter.MessageViewHolder target = this.target;
    // A repeated call throws instead of doing nothing, so double unbinding shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the holder's reference to each of the sixteen views assigned in the constructor, field
    // for field.
    target.messageBodyContainer = null;
    target.dateView = null;
    target.bubbleContainer = null;
    target.messageFragmentsContainer = null;
    target.readIndicator = null;
    target.timeView = null;
    target.agentNameView = null;
    target.privateNoteIndicator = null;
    target.messageBottomTimestampContainer = null;
    target.assignmentTextView = null;
    target.assignmentDateText = null;
    target.assignmentContainerView = null;
    target.labelContainer = null;
    target.labelTextView = null;
    target.csatTextView = null;
    target.readReceiptContainer = null;
  }
}
