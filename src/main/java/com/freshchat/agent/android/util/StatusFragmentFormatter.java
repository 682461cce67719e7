/*
 * Turns a status fragment, a system event inside a conversation, into the line of text shown for
 * it. formatStatusFragment switches on the fragment's type and hands off to one private formatter
 * per type. Most of those pick a string resource template and pass bold, colored span arguments to
 * SpannedFormatter.format: the actor name from resolveActorName, names from the fragment, and the
 * message time from DateUtils.formatTime. A formatter returning null or blank text, an unhandled
 * type, or an exception makes the caller's defaultValue the result, so the caller gets the
 * fallback rather than an empty line.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.text.SpannedString;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.message.StatusFragment;
import com.freshchat.agent.android.model.message.fragment.PlaceHolderData;
import com.freshchat.agent.android.util.helper.FeatureManager;
import com.freshchat.agent.android.util.helper.LabelManager;
import com.freshchat.agent.android.util.helper.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class StatusFragmentFormatter {

  /**
   * Uses the fragment's own actor name when it is not blank, and otherwise maps the actor kind to
   * a localized label; for example, a BOT actor with a blank name gives the chat_header_bot
   * string. Any actor kind not listed, such as AGENT without a name, yields the literal text NULL,
   * and a null actor makes the switch throw.
   */
  private static String resolveActorName(Context context, StatusFragment statusFragment) {
    String actorName;
    if (StringUtils.isNotBlank(statusFragment.getActorName())) {
      actorName = statusFragment.getActorName();
    } else {
      switch (statusFragment.getActor()) {
        case AUTO_RESOLVE:
          actorName = context.getString(R.string.normal_text_system);
          break;
        case USER:
          actorName = context.getString(R.string.you_caps);
          break;
        case INTELLI_ASSIGN:
          actorName = context.getString(R.string.normal_text_group_autoassign);
          break;
        case BOT:
          actorName = context.getString(R.string.chat_header_bot);
          break;
        default:
          actorName = "NULL";
      }
    }
    return actorName;
  }

  /**
   * Returns defaultValue for a null fragment, for types with no case below, and whenever the
   * chosen formatter returns null or blank text or throws.
   */
  public static CharSequence formatStatusFragment(Context context, StatusFragment statusFragment, CharSequence defaultValue, MessageHelper.MessageType messageType, long messageTime, int spanColor) {

    if (statusFragment == null) {
      return defaultValue;
    }

    StatusFragment.Type type = statusFragment.getType();
    CharSequence formattedText = null;

    try {
      // A null type makes this switch throw a NullPointerException, which the catch below turns
      // into the default result.
      switch (type) {
        case ASSIGNMENT:
          formattedText = formatAssignment(context, statusFragment, spanColor, messageTime);
          break;
        case RESOLUTION:
          formattedText = formatResolution(context, statusFragment, spanColor, messageTime);
          break;
        case REOPEN:
          formattedText = formatReopen(context, statusFragment, spanColor, messageTime);
          break;
        case EXTERNAL_INTEGRATION:
          formattedText = formatExternalIntegration(context, statusFragment, spanColor, messageTime);
          break;
        case AUTO_RESOLVE_SETTING_CHANGE:
          // This formatter, the authentication one and the custom status one take the time before
          // the color, the reverse of the three calls above.
          formattedText = formatAutoResolveSetting(context, statusFragment, messageTime, spanColor);
          break;
        case USER_AUTHENTICATION_STATUS_CHANGE:
          formattedText = formatAuthenticationChange(context, statusFragment, messageTime, spanColor);
          break;
        case CUSTOM_STATUS_CHANGE:
          formattedText = formatCustomStatusChange(context, statusFragment, messageType, messageTime, spanColor);
          break;
        case CALL_INTEGRATION:
          // Call events are told apart by message type rather than by fragment fields, and their
          // text carries no time.
          formattedText = formatCallIntegration(context, messageType, statusFragment, spanColor);
          break;

      }
    } catch (Exception e) {
      // Exceptions from any formatter are reported and logged instead of thrown, which leaves
      // formattedText null so the default is used.
      CrashReporter.recordException(e);
      AppLogger.logError("HOTLINE", e.toString());
    }
    // isBlankSequence also treats whitespace-only text as blank, so such a result falls back to
    // the default too.
    if (!StringUtils.isBlankSequence(formattedText)) {
      defaultValue = formattedText;
    }

    return defaultValue;
  }

  /**
   * The state picks an on or off label; any other state gives an empty label that is still
   * formatted into the template with the actor and the time.
   */
  private static CharSequence formatAutoResolveSetting(Context context, StatusFragment statusFragment, long time, int spanColor) {
    String statusText;
    if (statusFragment.getState() == StatusFragment.State.ENABLED) {
      statusText = context.getString(R.string.normal_text_resolved_addon_on);
    }
    else if (statusFragment.getState() == StatusFragment.State.DISABLED) {
      statusText = context.getString(R.string.normal_text_resolved_addon_off);
    }
    else {
      statusText = "";
    }

    return SpannedFormatter.format(context.getString(R.string.autoresolve_status),
        SpanUtils.spanBoldColored(statusText, spanColor),
        SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
        SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
  }

  /**
   * Picks a template from the actor kind and then from which assignee and previous-assignee ids
   * are positive, treating ids below 1 as absent. Returns null for any other actor and for
   * combinations no branch covers, which the caller turns into its default.
   */
  private static SpannedString formatAssignment(Context context, StatusFragment statusFragment, int spanColor, long time) {

    if (statusFragment.getActor() == StatusFragment.Actor.AGENT) {
      // For an agent actor the checks run in order, so a new agent wins over a new group; ids
      // assigned to agent 5 and group 3 give the agent-assigned text.
      if (statusFragment.getAssignedToAgentId() > 0) {
        return SpannedFormatter.format(context.getString(R.string.chat_agent_assigned),
            SpanUtils.spanBoldColored(statusFragment.getAssignedToAgentName(), spanColor),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
      else if (statusFragment.getAssignedToGroupId() > 0) {
        return SpannedFormatter.format(context.getString(R.string.chat_group_assigned),
            SpanUtils.spanBoldColored(statusFragment.getAssignedToGroupName(), spanColor),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
      else if (statusFragment.getAssignedFromAgentId() > 0) {
        return SpannedFormatter.format(context.getString(R.string.chat_agent_unassigned),
            SpanUtils.spanBoldColored(statusFragment.getAssignedFromAgentName(), spanColor),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
      else {
        // No positive assignee and no previous agent means a group unassignment, and this template
        // takes only the actor and the time.
        return SpannedFormatter.format(context.getString(R.string.chat_group_unassigned),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
    }
    else if (statusFragment.getActor() == StatusFragment.Actor.INTELLI_ASSIGN) {
      if (statusFragment.getAssignedFromAgentId() > 0) {
        // This template gets five arguments in order: previous agent name, new agent name, actor,
        // the previous agent name again, then the time.
        return SpannedFormatter.format(context.getString(R.string.normal_text_group_autounassign),
            SpanUtils.spanBoldColored(statusFragment.getAssignedFromAgentName(), spanColor),
            SpanUtils.spanBoldColored(statusFragment.getAssignedToAgentName(), spanColor),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(statusFragment.getAssignedFromAgentName(), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
      else {
        return SpannedFormatter.format(context.getString(R.string.chat_agent_assigned),
            SpanUtils.spanBoldColored(statusFragment.getAssignedToAgentName(), spanColor),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
    }
    else if (statusFragment.getActor() == StatusFragment.Actor.ASSIGNMENT_RULE) {
      // An assignment rule is split by whether there was a previous assignee, and agent cases are
      // checked before group cases. New agent 7 with previous agent 0 gives the auto-assigned
      // text, while previous agent 4 gives the agentassign_reopen text.
      if (statusFragment.getAssignedToAgentId() > 0 && statusFragment.getAssignedFromAgentId() < 1) {
        return SpannedFormatter.format(context.getString(R.string.chat_agent_autoassigned),
            SpanUtils.spanBoldColored(statusFragment.getAssignedToAgentName(), spanColor),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
      else if (statusFragment.getAssignedToAgentId() > 0 && statusFragment.getAssignedFromAgentId() > 0) {
        return SpannedFormatter.format(context.getString(R.string.normal_text_assignrule_agentassign_reopen),
            SpanUtils.spanBoldColored(statusFragment.getAssignedToAgentName(), spanColor),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
      else if (statusFragment.getAssignedToGroupId() > 0 && statusFragment.getAssignedFromGroupId() < 1) {
        return SpannedFormatter.format(context.getString(R.string.chat_group_autoassigned),
            SpanUtils.spanBoldColored(statusFragment.getAssignedToGroupName(), spanColor),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
      else if (statusFragment.getAssignedToGroupId() > 0 && statusFragment.getAssignedFromGroupId() > 0) {
        return SpannedFormatter.format(context.getString(R.string.normal_text_assignrule_groupassign_reopen),
            SpanUtils.spanBoldColored(statusFragment.getAssignedToGroupName(), spanColor),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
    }
    else if (statusFragment.getActor() == StatusFragment.Actor.CHANNEL_GROUP_MAPPING) {
      // A channel-to-group mapping produces text only when a group is assigned with no previous
      // group; the template takes the group name and the time but no actor.
      if (statusFragment.getAssignedToGroupId() > 0 && statusFragment.getAssignedFromGroupId() < 1) {
        return SpannedFormatter.format(context.getString(R.string.chat_group_channel_autoassigned_groupname),
            SpanUtils.spanBoldColored(statusFragment.getAssignedToGroupName(), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
    }

    return null;
  }

  /**
   * An agent actor gets a template naming the actor and the time; every other actor, null
   * included, gets the customer reopen template with the time only.
   */
  private static CharSequence formatReopen(Context context, StatusFragment statusFragment, int spanColor, long time) {

    if (statusFragment.getActor() == StatusFragment.Actor.AGENT) {
      return SpannedFormatter.format(context.getString(R.string.chat_agent_reopen),
          SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
          SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
    }
    else {
      return SpannedFormatter.format(context.getString(R.string.chat_customer_reopen), SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
    }

  }

  /**
   * Only agent and auto-resolve actors produce text; any other actor returns null so the caller's
   * default is shown.
   */
  private static CharSequence formatResolution(Context context, StatusFragment statusFragment, int spanColor, long time) {

    if (statusFragment.getActor() == StatusFragment.Actor.AGENT) {
      // When conversation labels are on and featured categories exist, the category template is
      // used, which takes the actor name but no time.
      if (FeatureManager.getInstance().isConversationLabelsEnabled()
          && LabelManager.getInstance().hasFeaturedCategories()) {

        return SpannedFormatter.format(context.getString(R.string.chat_agent_resolved_with_category),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor));
      }
      else {
        return SpannedFormatter.format(context.getString(R.string.chat_agent_resolved),
            SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
    }
    else if (statusFragment.getActor() == StatusFragment.Actor.AUTO_RESOLVE) {
      if (FeatureManager.getInstance().isConversationLabelsEnabled()
          && LabelManager.getInstance().hasFeaturedCategories()) {

        // This branch returns a plain resource string with no spans and no time.
        return context.getString(R.string.normal_text_autoresolved_withcategory);
      }
      else {
        return SpannedFormatter.format(context.getString(R.string.chat_system_auto_resolve),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      }
    }
    return null;
  }

  /**
   * Chooses the status label from the message type, not from the fragment, which only supplies the
   * actor name. A null message type makes the switch throw, and the caller turns that into its
   * default.
   */
  private static CharSequence formatCustomStatusChange(Context context, StatusFragment statusFragment, MessageHelper.MessageType messageType, long time, int spanColor) {
    String customStatusText;
    switch (messageType) {
      case STATUS_CHANGE_OPEN_BY_INCOMING_MESSAGE:
        // An open caused by an incoming message is reported without an actor, so it returns early
        // with its own template.
        return SpannedFormatter.format(context.getString(R.string.normal_text_marked_as_status),
            SpanUtils.spanBoldColored(context.getString(R.string.normal_text_open_smallcaps), spanColor),
            SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
      case STATUS_CHANGE_OPEN_BY_AGENT:
        customStatusText = context.getString(R.string.normal_text_open_smallcaps);
        break;
      case STATUS_CHANGE_WAITING_ON_CUSTOMER:
        customStatusText = context.getString(R.string.normal_text_waiting_on_customer);
        break;
      case STATUS_CHANGE_WAITING_ON_INTERNAL_TEAMS:
        customStatusText = context.getString(R.string.normal_text_waiting_on_teams);
        break;
      default:
        // Any other message type still yields the custom-status template, with an empty status
        // label.
        customStatusText = "";
    }

    return SpannedFormatter.format(context.getString(R.string.normal_text_marked_customstatus),
        SpanUtils.spanBoldColored(customStatusText, spanColor),
        SpanUtils.spanBoldColored(resolveActorName(context, statusFragment), spanColor),
        SpanUtils.spanBoldColored(DateUtils.formatTime(time), spanColor));
  }

  /**
   * Produces plain text through String.format, so unlike most formatters the result carries no
   * spans. The two ticket integrations put the fragment's resource id and the formatted time into
   * their templates, the third returns a fixed string, and any other integration returns null.
   */
  private static CharSequence formatExternalIntegration(Context context, StatusFragment statusFragment, int spanColor, long time) {
    String readableTime = DateUtils.formatTime(time);

    if (statusFragment.getIntegration() == StatusFragment.Integration.FRESHDESK) {
      return String.format(context.getString(R.string.chat_status_freshdesk_ticket_created), statusFragment.getResourceId(), readableTime);
    }
    else if (statusFragment.getIntegration() == StatusFragment.Integration.FRESHSERVICE) {
      return String.format(context.getString(R.string.chat_status_freshservice_ticket_created), statusFragment.getResourceId(), readableTime);
    }
    else if (statusFragment.getIntegration() == StatusFragment.Integration.APPLE_BUSINESS_CHAT) {
      return context.getString(R.string.chat_status_apple_business_form_submitted);
    }
    return null;
  }

  /**
   * Maps the call message type to a template and fills it with the labels of the fragment's
   * template data, joined by a comma and a space and styled as one bold colored run; labels Name
   * and Email become Name, Email. Returns null when any argument is null or the message type has
   * no case. An empty data list still formats the template, with an empty string.
   */
  private static CharSequence formatCallIntegration(Context context, MessageHelper.MessageType messageType, StatusFragment statusFragment, int spanColor) {

    if (messageType != null && context != null && statusFragment != null) {
      int statusTextResId;
      switch (messageType) {

        case INCOMING_CALL:
          statusTextResId = R.string.normal_text_incoming_call_questions;
          break;
        case OUTGOING_CALL:
          statusTextResId = R.string.normal_text_outgoing_call_questions;
          break;
        case CALL_PICKED:
          statusTextResId = R.string.normal_text_call_accepted_questions;
          break;
        case COLD_TRANSFER:
          statusTextResId = R.string.normal_text_cold_transfer_initiated_questions;
          break;
        case WARM_TRANSFER:
          statusTextResId = R.string.normal_text_warm_transfer_initiated_questions;
          break;
        case CONFERENCE_CALL:
          statusTextResId = R.string.normal_text_conference_call_questions;
          break;
        case PARALLEL_CALL:
          statusTextResId = R.string.normal_text_parallel_call_questions;
          break;
        case SUCCESSFUL_CALLBACK:
          statusTextResId = R.string.normal_text_successful_callback;
          break;
        case UNSUCCESSFUL_CALLBACK:
          statusTextResId = R.string.normal_text_unsuccessful_callback;
          break;
        case PUSH_TO_QUEUE:
          statusTextResId = R.string.normal_text_call_teams_questions;
          break;
        case CALL_MERGED:
          statusTextResId = R.string.normal_text_call_merged_info;
          break;
        case CALL_ENDED:
          statusTextResId = R.string.normal_text_call_ended_cta_questions;
          break;
        case VOICEMAIL_DROP:
          statusTextResId = R.string.normal_text_voicemail_drop_questions;
          break;
        default:
          return null;

      }
      List<PlaceHolderData> tempData = statusFragment.getTemplateData();
      CharSequence finalString;
      List<String> list = new ArrayList<>();
      // The loop needs a non-null template data list; a null list throws here and
      // formatStatusFragment falls back to the default.
      for (PlaceHolderData ph : tempData) {
        list.add(ph.getLabel());
      }
      finalString = SpannedFormatter.format(context.getString(statusTextResId),
          SpanUtils.spanBoldColored(StringUtils.join(list, ", "), spanColor));

      return finalString;
    }
    return null;
  }


  /**
   * AUTHENTICATED and UNIDENTIFIED share the authenticated template, and every other status, null
   * included, uses the removed template. spanColoredText is passed on as the span color.
   */
  private static String formatAuthenticationChange(Context context,
                                                   StatusFragment statusFragment,
                                                   long time,
                                                   int spanColoredText) {
    String dateFormatter = DateUtils.formatTime(time);
    CharSequence authStatusText;
    if (statusFragment.getAuthenticationStatus() == StatusFragment.AuthenticationStatus.AUTHENTICATED
        || statusFragment.getAuthenticationStatus() == StatusFragment.AuthenticationStatus.UNIDENTIFIED) {
      authStatusText = SpannedFormatter.format(context.getString(R.string.normal_text_user_identification_authenticated_status),
          SpanUtils.spanBoldColored(dateFormatter, spanColoredText));
    }
    else {
      authStatusText = SpannedFormatter.format(context.getString(R.string.normal_text_user_identification_authentication_removed_status),
          SpanUtils.spanBoldColored(dateFormatter, spanColoredText));
    }

    // toString turns the formatted Spanned into plain text, so the bold colored time span does not
    // reach the caller.
    return authStatusText.toString();
  }
}
