/*
 * Supplies rows for a list view of chat messages, with an optional leading row that offers to load
 * older messages. getCount, getItem and getItemViewType all shift by one while the
 * ConversationController reports more messages, and toDataIndex turns a row position back into an
 * index into messages. getView binds a recycled MessageViewHolder in a fixed order: a visibility
 * preset chosen by bubble type, the date header, bubble or assignment content, read receipts, then
 * a displayed callback to the controller. The controller also supplies the user's name, last-read
 * time and read receipts, and every call to it first checks for a null listener.
 */
package com.freshchat.agent.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.f.ConversationController;
import com.freshchat.agent.android.f.MessageFragmentFactory;
import com.freshchat.agent.android.i.AccessibilityHelper;
import com.freshchat.agent.android.i.AppLogger;
import com.freshchat.agent.android.i.AssignmentTextFormatter;
import com.freshchat.agent.android.i.ChatConfigHolder;
import com.freshchat.agent.android.i.CollectionUtils;
import com.freshchat.agent.android.i.DateFormatter;
import com.freshchat.agent.android.i.ErrorCode;
import com.freshchat.agent.android.i.ErrorDialogUtils;
import com.freshchat.agent.android.i.ErrorReporter;
import com.freshchat.agent.android.i.LoginNavigator;
import com.freshchat.agent.android.i.NetworkUtils;
import com.freshchat.agent.android.i.ScreenUtils;
import com.freshchat.agent.android.i.StringUtils;
import com.freshchat.agent.android.i.TicketLinkHelper;
import com.freshchat.agent.android.i.ViewUtils;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.CsatResponse;
import com.freshchat.agent.android.model.ReadReceipt;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.ui.UserAvatar;

import java.net.URL;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Backing list, held by reference and read by index through toDataIndex, so changes the caller
     * makes to it show on the next getView.
     */
    private final List<Message> messages;
    private final LayoutInflater inflater;
    /**
     * Turns each MessageFragment of a message into a view; built once from the factory passed to
     * the constructor.
     */
    private final MessageFragmentInflater fragmentInflater;
    /**
     * One eighth of the screen width, used as the empty gap on one side of each bubble; e.g. a
     * screen 1080 pixels wide gives 135.
     */
    private final int avatarSideMargin;
    /**
     * One instance shared by every read-receipt avatar: a square of the avatar dimension with a
     * margin on its right side only.
     */
    private final LinearLayout.LayoutParams avatarLayoutParams;
    /**
     * May be null; with no listener there is no load-more row, no read receipts, no read indicator
     * time and the default user name.
     */
    private ConversationController listener;

    public MessageListAdapter(Context context, List<Message> messages, ConversationController listener, MessageFragmentFactory messageFragmentFactory) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.fragmentInflater = new MessageFragmentInflater(context, messageFragmentFactory);
        avatarSideMargin = ScreenUtils.getScreenWidth(context) / 8;
        // getDimension returns pixels as a float; the cast truncates it.
        int margin = (int) context.getResources().getDimension(R.dimen.message_read_reaceipt_agent_avatar_margin);
        int dimen = (int) context.getResources().getDimension(R.dimen.message_read_reaceipt_agent_avatar_dimension);
        avatarLayoutParams = new LinearLayout.LayoutParams(dimen, dimen);
        avatarLayoutParams.setMargins(0, 0, margin, 0);
    }

    /**
     * Gives view a top margin only when viewGroup already has children, so the first fragment sits
     * flush and each later one is spaced. It does not add the view, and must run before addView,
     * or the first view would also count the container as non-empty.
     */
    private void addSpacedView(ViewGroup viewGroup, View view, int margin) {
        if (viewGroup.getChildCount() != 0) {
            com.freshchat.agent.android.i.ViewUtils.ViewHelperBuilder viewHelperBuilder = com.freshchat.agent.android.i.ViewUtils.marginBuilder();
            viewHelperBuilder.topMargin(margin);
            viewHelperBuilder.applyTo(view);
        }
    }

    @Override
    public Message getItem(int position) {
        // Returns null when CollectionUtils reports messages empty and for the load-more row at
        // position 0, so callers must treat null as not a message.
        if (CollectionUtils.isEmpty(messages)) {
            return null;
        } else if (hasLoadMore() && position == 0) {
            return null;
        }
        // E.g. with the load-more row present, position 3 reads messages.get(2).
        position = toDataIndex(position);
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so every id shifts by one when the load-more row appears or
        // disappears.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row kinds: 0 for the load-more row and 1 for a message; getItemViewType must return
        // values below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the load-more row, and only while the controller reports more
        // messages.
        if (hasLoadMore() && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getCount() {
        // E.g. 20 messages with more to load give 21 rows.
        int count = getMessageCount();
        return hasLoadMore() ? ++count : count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is logged and swallowed, and whatever convertView holds at
        // that point is returned, which may be a partly bound row.
        try {
            MessageViewHolder holder = null;
            if (getItemViewType(position) == 1) {
                // A recycled view is reused only if its tag holds a MessageViewHolder; otherwise a
                // fresh message row is inflated and tagged.
                if (convertView != null) {
                    holder = (MessageViewHolder) convertView.getTag();
                }
                if (convertView == null || holder == null) {
                    convertView = inflater.inflate(R.layout.list_item_message, parent, false);
                    holder = new MessageViewHolder(convertView);
                    convertView.setTag(holder);
                }
                final Message message = getItem(position);

                // Null here means the position does not map to a message; the throw ends up in the
                // catch below.
                if (message == null) throw new IllegalArgumentException("Message can not be null");

                //apply corresponding layout
                ChatConfigHolder.MessageBubbleHelper.BubbleType bubbleType = ChatConfigHolder.MessageBubbleHelper.BubbleType.getBubbleType(message);
                // The preset runs first because it resets the visibility of the row's views for
                // this bubble type; later steps show or hide single views on top of it.
                switch (bubbleType) {
                    case USER:
                        holder.applyUserLayout();
                        break;

                    case AGENT:
                        holder.applyAgentLayout();
                        break;

                    case AGENT_PRIVATE_NOTE:
                        holder.applyPrivateNoteLayout();
                        break;

                    case ASSIGNMENT:
                        holder.applyAssignmentLayout();
                        break;

                }

                //date header
                if (shouldShowDateHeader(position)) {
                    // Shown for the first row and whenever the message above falls on a different
                    // day.
                    holder.getDateView().setVisibility(View.VISIBLE);
                    String dateString = DateFormatter.formatDateHeader(this.context, message.getCreatedAt(), true);
                    holder.getDateView().setText(dateString);
                } else {
                    holder.getDateView().setVisibility(View.GONE);
                }

                //position relative to contiguous messages
                position = toDataIndex(position);
                // Bubble position is computed against messages, so the row position is first
                // shifted past any load-more row.
                ChatConfigHolder.MessageBubbleHelper.BubblePosition bubblePosition = ChatConfigHolder.MessageBubbleHelper.BubblePosition.getPosition(messages, position);

                //apply corresponding bubble UI
                int bubbleBackground = ChatConfigHolder.MessageBubbleHelper.getBubbleBackground(bubbleType, bubblePosition);
                // Assignment messages skip the bubble branch and use the text-and-date branch
                // below.
                if (bubbleType != ChatConfigHolder.MessageBubbleHelper.BubbleType.ASSIGNMENT) {
                    if (bubbleType == ChatConfigHolder.MessageBubbleHelper.BubbleType.USER) {
                        holder.getBubbleContainer().setBackgroundResource(bubbleBackground);
                        // User bubbles align left with the free gap on the right; agent and
                        // private-note bubbles mirror this with the gap on the left.
                        ViewUtils.setHorizontalMargins(holder.getMessageBodyContainer(), 0, avatarSideMargin);
                        holder.getMessageBodyContainer().setGravity(Gravity.LEFT);
                    } else {
                        holder.getBubbleContainer().setBackgroundResource(bubbleBackground);
                        holder.getMessageBodyContainer().setGravity(Gravity.RIGHT);
                        ViewUtils.setHorizontalMargins(holder.getMessageBodyContainer(), avatarSideMargin, 0);
                        String agentLabel = getAgentLabel(message);
                        holder.getAgentNameView().setText(agentLabel);
                        if (bubbleType == ChatConfigHolder.MessageBubbleHelper.BubbleType.AGENT_PRIVATE_NOTE) {
                            ViewUtils.hide(holder.getReadIndicator());
                        } else if (bubbleType == ChatConfigHolder.MessageBubbleHelper.BubbleType.AGENT) {
                            // getReadIndicatorIcon gets the user's last-read time, or 0 without a
                            // listener; a result of 0 hides the indicator, ic_unidentified is
                            // tinted red and any other icon takes the accent color.
                            int resId = ChatConfigHolder.MessageBubbleHelper.getReadIndicatorIcon(message, listener != null ? listener.getUserLastReadAt() : 0);
                            if (resId != 0) {
                                if (resId == R.drawable.ic_unidentified) {
                                    holder.getReadIndicator().setColorFilter(ContextCompat.getColor(this.context, R.color.hotline_red));
                                } else {
                                    holder.getReadIndicator().setColorFilter(ContextCompat.getColor(this.context, R.color.colorAccent));
                                }
                                holder.getReadIndicator().setImageDrawable(ContextCompat.getDrawable(context, resId));
                                ViewUtils.show(holder.getReadIndicator());
                            } else {
                                ViewUtils.hide(holder.getReadIndicator());
                            }
                        }
                    }
                    // inflate messageFragmentViews
                    holder.getMessageFragmentsContainer().removeAllViews();
                    // The container was just emptied because a recycled row still holds the
                    // previous message's fragment views.
                    if (CollectionUtils.isNotEmpty(message.getMessageFragments())) {
                        int topMargin = (int) this.context.getResources().getDimension(R.dimen.message_space_between_fragments);
                        for (MessageFragment messageFragment : message.getMessageFragments()) {
                            // A null view skips that fragment only: the error is logged and
                            // reported with the fragment's h() value, and the remaining fragments
                            // still render.
                            final View messageFragmentView = fragmentInflater.inflate(null, messageFragment);
                            if (messageFragmentView != null) {
                                addSpacedView(holder.getMessageFragmentsContainer(), messageFragmentView, topMargin);
                                holder.getMessageFragmentsContainer().addView(messageFragmentView);
                            } else {
                                AppLogger.error("HOTLINE", ErrorCode.ERROR_INFLATING_VIEW_FOR_MESSAGE_FRAGMENT.getErrorMessage(context));
                                Bundle info = new Bundle();
                                info.putString("fragmentType", String.valueOf(messageFragment.h()));
                                ErrorReporter.report(ErrorCode.ERROR_INFLATING_VIEW_FOR_MESSAGE_FRAGMENT, info);
                            }
                        }
                    }
                    //timestamp at bottom
                    if (bubblePosition != ChatConfigHolder.MessageBubbleHelper.BubblePosition.LAST) {
                        // Only the last bubble in a contiguous run keeps its bottom timestamp; the
                        // preset showed it, so this hide must come after the preset.
                        ViewUtils.hide(holder.getMessageBottomTimestampContainer());
                    }
                    // Visibility now reflects both the preset and the hide above, so the time is
                    // formatted only for rows that show it.
                    if (holder.getMessageBottomTimestampContainer().getVisibility() == View.VISIBLE) {
                        String dateString = ErrorDialogUtils.formatTime(message.getCreatedAt());
                        holder.getTimeView().setText(dateString);
                    }
                } else {
                    //assignment messages
                    String assignmentText = ChatConfigHolder.MessageBubbleHelper.getAssignmentText(message).toString();
                    String assignmentPlaceHolder = this.context.getString(R.string.assignment_message_placeholder);
                    ChatConfigHolder.MessageBubbleHelper.MessageType messageType = ChatConfigHolder.MessageBubbleHelper.MessageType.getMessageType(message);
                    // The raw assignment text passes through AssignmentTextFormatter with the
                    // message metadata before any label suffix or link is built from it.
                    assignmentText = AssignmentTextFormatter.format(this.context, message.getMetaData(), assignmentText);
                    URL url = null;
                    // Label mode needs all three: labels switched on, at least one label available
                    // and a type in LABEL_MESSAGE_TYPES. If either category id is nonzero the text
                    // is wrapped by substituting it for the placeholder in the suffix template.
                    if (ChatConfigHolder.AssignmentFeatureFlags.getInstance().isLabelsEnabled() && ChatConfigHolder.AssignmentLabelProvider.getInstance().hasLabels() && ChatConfigHolder.MessageBubbleHelper.LABEL_MESSAGE_TYPES.contains(messageType)) {
                        // categorization enabled
                        if (message.getCategoryId() != 0 || message.getSubCategoryId() != 0) {
                            // categorized, add the label suffix
                            assignmentText = this.context.getString(R.string.assignment_message_label_suffix).replace(assignmentPlaceHolder, assignmentText);
                        }
                        ViewUtils.show(holder.getLabelContainer());
                        String label = ChatConfigHolder.AssignmentLabelProvider.getInstance().getLabelText(context, message.getCategoryId(), message.getSubCategoryId());
                        holder.getLabelTextView().setText(label);
                        // The click listener is set again on every bind, so a recycled row always
                        // reports the message it currently shows.
                        holder.getLabelContainer().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onLabelClick(message);
                                }
                            }
                        });
                        holder.getAssignmentTextView().setText(assignmentText);
                    } else if (message.getType() == ChatConfigHolder.MessageBubbleHelper.MessageType.FRESHDESK_TICKET_CREATED.getType() ||
                            message.getType() == ChatConfigHolder.MessageBubbleHelper.MessageType.FRESHSERVICE_TICKET_CREATED.getType()) {
                        // For the two ticket-created message types the text becomes a span from
                        // TicketLinkHelper and url is read from that text; on every other path url
                        // stays null.
                        SpannableStringBuilder builder = TicketLinkHelper.buildTicketText(context, assignmentText, messageType);
                        holder.getAssignmentTextView().setText(builder);
                        url = TicketLinkHelper.getTicketUrl(assignmentText, messageType);
                    } else {
                        holder.getAssignmentTextView().setText(assignmentText);
                    }

                    // -1 means no highlight; only the two auth-status types assign a color.
                    int textColor = -1;  // default no highlight
                    if (message.getType() == ChatConfigHolder.MessageBubbleHelper.MessageType.AUTH_STATUS_CHANGE_AUTHENTICATED.getType()) {
                        textColor = ContextCompat.getColor(this.context, R.color.auth_status_authenticated);
                    } else if (message.getType() == ChatConfigHolder.MessageBubbleHelper.MessageType.AUTH_STATUS_CHANGE_UNAUTHENTICATED.getType()) {
                        textColor = ContextCompat.getColor(this.context, R.color.auth_status_unauthenticated);
                    }
                    // Assignment rows show the creation time through the same read-at template
                    // used for read receipts.
                    String dateString = getReadAtText(this.context, message.getCreatedAt());
                    holder.getAssignmentDateView().setText(dateString);

                    // Without a highlight the colors captured when the holder was built are
                    // restored, since a recycled row may still carry an auth-status color.
                    if (textColor != -1) {
                        holder.getAssignmentTextView().setTextColor(textColor);
                        holder.getAssignmentDateView().setTextColor(textColor);
                    } else {
                        holder.getAssignmentTextView().setTextColor(holder.defaultAssignmentTextColors);
                        holder.getAssignmentDateView().setTextColor(holder.defaultAssignmentDateColors);
                    }

                    // set csat text/response
                    SpannableStringBuilder builder = buildCsatText(message.getCsatResponse());
                    // A null or empty CSAT text hides the view; otherwise its activated state
                    // follows whether the response is positive.
                    if (builder != null && builder.length() != 0) {
                        holder.getCsatTextView().setText(builder);
                        holder.getCsatTextView().setActivated(message.getCsatResponse().isPositive());
                        ViewUtils.show(holder.getCsatTextView());
                    } else {
                        ViewUtils.hide(holder.getCsatTextView());
                    }
                    // Click handling is reset on every bind: opening the url for ticket rows,
                    // removed and made unclickable otherwise, so a recycled row never keeps an old
                    // link.
                    if (url != null) {
                        // url will be present only if it is ticket event
                        final String urlText = url.toString();
                        holder.getAssignmentContainerView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ErrorDialogUtils.openUrl(context, urlText);
                            }
                        });
                        holder.getAssignmentContainerView().setClickable(true);

                    } else {
                        holder.getAssignmentContainerView().setOnClickListener(null);
                        holder.getAssignmentContainerView().setClickable(false);
                    }
                }

                // inflate read receipt views
                holder.getReadReceiptContainer().removeAllViews();
                // The receipt container was just emptied for the same recycling reason; readers
                // are fetched by the message's creation time, and none are shown without a
                // listener or for a message whose id is 0.
                List<User> userReads = null;
                if (listener != null) {
                    userReads = listener.getReadByUsers(message.getCreatedAt());
                }

                if (message.getId() != 0 && CollectionUtils.isNotEmpty(userReads)) {
                    LinearLayout container = holder.getReadReceiptContainer();
                    if (CollectionUtils.isNotEmpty(userReads)) {
                        for (User read : userReads) {
                            // Null entries and the signed-in agent are skipped; an entry with
                            // neither a name nor a picture URL is skipped with a warning.
                            if (read != null && !isCurrentAgent(read.getId())) {
                                if (!StringUtils.isNotEmpty(read.getName()) && !StringUtils.isNotEmpty(read.getProfilePicUrl())) {
                                    //name and profile pic are both missing, do not render
                                    AppLogger.warn("HOTLINE", "Skipping read receipt. Name and Profile Pic missing.");
                                    continue;
                                }
                                // Each avatar is filled from the reader's name, picture and id,
                                // given its spoken description, then added with the shared square
                                // layout params.
                                UserAvatar userAvatar = new UserAvatar(context);
                                UserAvatar.UserAvatarBuilder builder = UserAvatar.builder();
                                builder.name(read.getName());
                                builder.profilePicUrl(read.getProfilePicUrl());
                                builder.userId(read.getId());
                                builder.into(userAvatar);
                                bindReadReceiptView(read, userAvatar);
                                container.addView(userAvatar, avatarLayoutParams);
                            }
                        }
                    }
                }
                // Shown only if at least one avatar was added, so readers who were all skipped
                // still leave it hidden.
                if (holder.getReadReceiptContainer().getChildCount() > 0) {
                    ViewUtils.show(holder.getReadReceiptContainer());
                } else {
                    ViewUtils.hide(holder.getReadReceiptContainer());
                }
                if (listener != null) {
                    // Fires on every bind of a message row, including each rebind of the same
                    // message while scrolling.
                    listener.onMessageDisplayed(message);
                }
            } else {
                // The load-more row ignores convertView and is inflated afresh on every call.
                convertView = inflater.inflate(R.layout.list_item_load_more, parent, false);
                // With a connection a progress bar shows; without one the text shows, and tapping
                // that text asks the controller to load more.
                if (NetworkUtils.isConnected(context)) {
                    ViewUtils.hide(convertView.findViewById(R.id.list_item_load_more_text));
                    ViewUtils.show(convertView.findViewById(R.id.list_item_load_more_progressbar));
                } else {
                    ViewUtils.show(convertView.findViewById(R.id.list_item_load_more_text));
                    ViewUtils.hide(convertView.findViewById(R.id.list_item_load_more_progressbar));
                }
                convertView.findViewById(R.id.list_item_load_more_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.loadMoreMessages();
                        }
                    }
                });
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return convertView;
    }

    private String getAgentLabel(Message message) {
        // Sender name followed by a space and the bullet string.
        return message.getSenderName() + " " + context.getResources().getString(R.string.bullet);
    }

    /**
     * Returns null with no response, or for a positive response with rating 0 and no feedback.
     * Otherwise the positive or negative template gets the user's display name in bold; a negative
     * response is tinted red throughout, a positive one with rating above 0 gains a new line of
     * five stars, and any feedback is appended on its own line.
     */
    @Nullable private SpannableStringBuilder buildCsatText(final CsatResponse csatResponse) {
        if (csatResponse == null) return null;
        if (csatResponse.isPositive() && csatResponse.getRating() == 0 && StringUtils.isEmpty(csatResponse.getFeedback())) {
            return null;
        }
        String template;
        template = csatResponse.isPositive() ? context.getString(R.string.message_csat_positive_response) : context.getString(R.string.message_csat_negative_response);
        template = template.replace(context.getString(R.string.message_csat_response_username_placeholder), getUserDisplayName());
        SpannableStringBuilder builder = new SpannableStringBuilder(template);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        int startIndex = builder.toString().indexOf(getUserDisplayName());
        // The bold span starts at the first occurrence of the display name in the filled template.
        builder.setSpan(span, startIndex, startIndex + getUserDisplayName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (!csatResponse.isPositive()) {
            // A ClickableSpan whose click does nothing is used here for its updateDrawState color
            // across the whole text.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context, R.color.fc_red_dark));
                }

                @Override
                public void onClick(@NonNull View widget) {
                    // no op
                }
            }, 0, builder.length(), 0);
        } else {
            int rating = csatResponse.getRating();
            if (rating > 0) {
                String filledStar = context.getString(R.string.filled_star);
                String emptyStar = context.getString(R.string.empty_star);
                builder.append("\n");
                // Always five stars: the first rating of them filled and the rest empty, e.g.
                // rating 3 gives three filled then two empty; any rating above 5 fills all five.
                int ratingLength = 5;
                for (int i = 0; i < ratingLength; i++) {
                    if (i < rating) {
                        builder.append(filledStar);
                    } else {
                        builder.append(emptyStar);
                    }
                }
                // The color and 1.5 size spans cover the last five characters of the builder.
                int ratingStartIndex = builder.length() - ratingLength;
                int ratingEndIndex = builder.length();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        // no op
                    }
                }, ratingStartIndex, ratingEndIndex, 0);
                builder.setSpan(new RelativeSizeSpan(1.5f), ratingStartIndex, ratingEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (StringUtils.isNotEmpty(csatResponse.getFeedback())) {
            int start = builder.length();
            // A newline plus a space, enlarged 1.5 times, separates the feedback from the line
            // above.
            builder.append("\n ");
            builder.setSpan(new RelativeSizeSpan(1.5f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String feedback = context.getString(R.string.message_csat_response_template);
            feedback = feedback.replace(context.getString(R.string.message_csat_response_placeholder), csatResponse.getFeedback
                    ());
            builder.append(feedback);
            // E.g. a builder 60 characters long after appending, with feedback of 10 characters,
            // gives a styled range from 48 to 60.
            int feedbackStart = builder.length() - csatResponse.getFeedback().length() - 2;

            // The feedback range is drawn at the body-two font size in the secondary text color;
            // its click does nothing.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setTextSize(context.getResources().getDimension(R.dimen
                            .fc_font_size_body_two));
                    textPaint.setColor(ContextCompat.getColor(context, R.color
                            .fc_text_secondary_dark));
                }

                @Override
                public void onClick(@NonNull View view) {
                    // no op
                }
            }, feedbackStart, builder.length(), 0);
        }
        return builder;
    }

    /**
     * Fills the read-at template's day and time placeholders with DateFormatter output for
     * timeInMillis.
     */
    private String getReadAtText(Context context, long timeInMillis) {
        String dayValue;
        String timeValue;

        String readAtTemplate = context.getString(R.string.chat_detail_read_at_template);
        String dayPlaceHolder = context.getString(R.string.chat_detail_day_placeholder);
        String timePlaceHolder = context.getString(R.string.chat_detail_time_placeholder);

        dayValue = DateFormatter.formatDay(timeInMillis);
        timeValue = DateFormatter.formatTime(timeInMillis);

        readAtTemplate = readAtTemplate.replace(dayPlaceHolder, dayValue);
        readAtTemplate = readAtTemplate.replace(timePlaceHolder, timeValue);
        return readAtTemplate;
    }

    /**
     * Inverse of the row offset from the load-more row, e.g. row 1 becomes index 0 while it is
     * shown and stays 1 otherwise.
     */
    private int toDataIndex(int viewIndex) {
        if (hasLoadMore()) {
            // the list has an extra item (load-more), so decrement index
            viewIndex--;
        }
        return viewIndex;
    }

    /**
     * Prefers the controller's user name and falls back to LoginNavigator's default when there is
     * no listener or the name is empty.
     */
    private String getUserDisplayName() {
        String name = null;
        if (listener != null) {
            name = listener.getUserName();
        }
        if (StringUtils.isEmpty(name)) {
            name = LoginNavigator.getDefaultUserName(context);
        }
        return name;
    }

    private boolean hasLoadMore() {
        // Asked afresh on every call, so counts and positions follow the controller's current
        // answer.
        return listener != null && listener.hasMoreMessages();
    }

    /**
     * False when no agent is signed in, so then no reader is filtered out.
     */
    private boolean isCurrentAgent(long agentId) {
        Agent agent = ChatConfigHolder.SessionManager.getInstance().getCurrentAgent();
        if (agent == null) {
            return false;
        }
        return agent.getId() == agentId;
    }

    /**
     * Compares the message at viewIndex with the row above; with a load-more row, index 1 has a
     * null previous item, so the first real message always gets a header.
     */
    private boolean shouldShowDateHeader(int viewIndex) {
        if (viewIndex == 0) return true;
        Message prevMessage = getItem(viewIndex - 1);
        Message message = getItem(viewIndex);
        return !(prevMessage != null && message != null && DateFormatter.isSameDay(prevMessage.getCreatedAt(), message
                .getCreatedAt()));
    }

    /**
     * Sets the avatar's spoken description to the read-at template filled with the user's name and
     * read time, or to the name alone without a listener or when the time text is empty; the
     * result is trimmed and nothing is set if it ends up empty.
     */
    private void bindReadReceiptView(User user, View view) {
        String username = user.getName();
        if (StringUtils.isEmpty(username)) {
            username = "";
        }
        if (listener != null) {
            ReadReceipt readReceipt = listener.getReadReceipt(user.getId());
            String readReceiptTemplate = context.getString(R.string.read_at_template);
            String namePlaceholder = context.getString(R.string.user_name_placeholder);
            String timePlaceholder = context.getString(R.string.read_at_placeholder);

            String timeString = getReadAtText(context, readReceipt.getReadAt());
            if (StringUtils.isNotEmpty(timeString)) {
                readReceiptTemplate = readReceiptTemplate.replace(namePlaceholder, username);
                readReceiptTemplate = readReceiptTemplate.replace(timePlaceholder, timeString);
                username = readReceiptTemplate;
            }
        }
        username = username.trim();
        if (StringUtils.isNotEmpty(username)) {
            AccessibilityHelper.setContentDescription(view, username);
        }
    }

    /**
     * 0 for an empty list; unlike getCount it never includes the load-more row.
     */
    public int getMessageCount() {
        if (CollectionUtils.isNotEmpty(messages)) {
            return messages.size();
        }
        return 0;
    }

    /**
     * Stored in each message row's tag and reused across binds; getView's presets decide which of
     * its views are visible.
     */
    static class MessageViewHolder {

        @BindView(R.id.message_body_container)
        LinearLayout messageBodyContainer;
        @BindView(R.id.message_time)
        TextView timeView;
        @BindView(R.id.message_date)
        TextView dateView;
        @BindView(R.id.message_read_indicator)
        ImageView readIndicator;
        @BindView(R.id.message_bubble_container)
        View bubbleContainer;
        @BindView(R.id.message_fragments_container)
        LinearLayout messageFragmentsContainer;
        @BindView(R.id.message_agent_name)
        TextView agentNameView;
        @BindView(R.id.message_private_note_indicator)
        View privateNoteIndicator;
        @BindView(R.id.message_bottom_timestamp_container)
        View messageBottomTimestampContainer;

        @BindView(R.id.message_assignment)
        TextView assignmentTextView;
        @BindView(R.id.message_assigment_date)
        TextView assignmentDateText;
        @BindView(R.id.message_assignment_container)
        View assignmentContainerView;
        // label and csat rating views
        @BindView(R.id.message_label_container)
        View labelContainer;
        @BindView(R.id.message_label)
        TextView labelTextView;
        @BindView(R.id.message_csat)
        TextView csatTextView;

        @BindView(R.id.message_read_receipt_container)
        LinearLayout readReceiptContainer;

        /**
         * Text colors from the layout, taken once before any highlight so getView can undo
         * auth-status coloring on recycled rows.
         */
        ColorStateList defaultAssignmentTextColors;
        ColorStateList defaultAssignmentDateColors;

        public MessageViewHolder(View view) {
            // Binding must precede the color capture, since it assigns assignmentTextView and
            // assignmentDateText.
            ButterKnife.bind(this, view);
            defaultAssignmentTextColors = assignmentTextView.getTextColors();
            defaultAssignmentDateColors = assignmentDateText.getTextColors();
        }

        public LinearLayout getMessageBodyContainer() {
            return messageBodyContainer;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public ImageView getReadIndicator() {
            return readIndicator;
        }

        public View getBubbleContainer() {
            return bubbleContainer;
        }

        public LinearLayout getMessageFragmentsContainer() {
            return messageFragmentsContainer;
        }

        public TextView getAgentNameView() {
            return agentNameView;
        }

        public View getMessageBottomTimestampContainer() {
            return messageBottomTimestampContainer;
        }

        public TextView getAssignmentTextView() {
            return assignmentTextView;
        }

        public TextView getAssignmentDateView() {
            return assignmentDateText;
        }

        public TextView getCsatTextView() {
            return csatTextView;
        }

        public View getAssignmentContainerView() {
            return assignmentContainerView;
        }

        public View getLabelContainer() {
            return labelContainer;
        }

        public TextView getLabelTextView() {
            return labelTextView;
        }

        public LinearLayout getReadReceiptContainer() {
            return readReceiptContainer;
        }


        /**
         * User preset: bubble, fragments and bottom timestamp shown; read indicator, agent name,
         * private-note marker, assignment views, CSAT, label and read receipts hidden.
         */
        private void applyUserLayout() {
            ViewUtils.hide(dateView);
            ViewUtils.show(messageBodyContainer);
            ViewUtils.show(messageFragmentsContainer);
            ViewUtils.show(bubbleContainer);
            ViewUtils.hide(readIndicator);
            ViewUtils.show(messageBottomTimestampContainer);
            ViewUtils.show(timeView);
            ViewUtils.hide(agentNameView);
            ViewUtils.hide(privateNoteIndicator);
            ViewUtils.hide(assignmentTextView);
            ViewUtils.hide(assignmentDateText);
            ViewUtils.hide(csatTextView);
            ViewUtils.hide(labelContainer);

            ViewUtils.hide(readReceiptContainer);
        }

        /**
         * Agent preset: like the user preset but also shows the read indicator and agent name,
         * which getView may hide again.
         */
        private void applyAgentLayout() {
            ViewUtils.hide(dateView);
            ViewUtils.show(messageBodyContainer);
            ViewUtils.show(messageFragmentsContainer);
            ViewUtils.show(bubbleContainer);
            ViewUtils.show(readIndicator);
            ViewUtils.show(messageBottomTimestampContainer);
            ViewUtils.show(timeView);
            ViewUtils.show(agentNameView);
            ViewUtils.hide(privateNoteIndicator);
            ViewUtils.hide(assignmentTextView);
            ViewUtils.hide(assignmentDateText);
            ViewUtils.hide(csatTextView);
            ViewUtils.hide(labelContainer);

            ViewUtils.hide(readReceiptContainer);
        }

        /**
         * The agent preset plus the private-note marker; getView hides the read indicator for
         * notes afterwards.
         */
        private void applyPrivateNoteLayout() {
            applyAgentLayout();
            ViewUtils.show(privateNoteIndicator);
        }

        /**
         * Hides the bubble body and shows assignment text and date; views this does not list keep
         * whatever visibility the last bind gave them.
         */
        private void applyAssignmentLayout() {
            ViewUtils.hide(dateView);
            ViewUtils.hide(messageBodyContainer);

            ViewUtils.show(assignmentTextView);
            ViewUtils.show(assignmentDateText);
            ViewUtils.hide(csatTextView);
            ViewUtils.hide(labelContainer);
            ViewUtils.hide(readReceiptContainer);
        }
    }
}
