/*
 * Gives each tracked app action a named static helper that turns it into one Firebase event via
 * Analytics.event(...).send(), and also forwards EventLogger events as a listener. Most helpers
 * need the tracking opt-in. A few, such as domain validation, domain-meta fetch, TLD choice,
 * splash timeout and hard update, call allowWhileDisabled and are sent even when tracking is not
 * allowed. Several helpers share one event name and tell cases apart by a param: msg_send by
 * "type", filter_click by "type" and "filter_id", and logout_attempt and user_profile_open by
 * "src". Every static helper goes through Analytics.getInstance, so each throws on a null context.
 */
package app.analytics2;

import android.content.Context;

import com.freshchat.agent.android.model.BaseFilter;
import com.freshchat.agent.android.model.CustomFilter;
import com.freshchat.agent.android.model.DefaultFilter;
import com.freshchat.agent.android.util.StringUtils;

import app.analytics.EventLogger;

import java.util.Map;

/**
 * Class responsible for logging application events.
 */
public class EventTracker implements EventLogger.Listener {

	private final Context appContext;

	public EventTracker(Context appContext) {
		if (appContext == null) {
			throw new IllegalArgumentException("Context must not be null.");
		}
		// Keeps only the application context, which onEvent uses for every listener event.
		this.appContext = appContext.getApplicationContext();
	}

	public static void logPrivateNoteSent(Context context) {
		// msg_send is shared with the FAQ and regular message helpers; the "type" param tells them
		// apart.
		Analytics.getInstance(context).event("msg_send").putParam("type", "private_note").send();
	}

	public static void logPrivateFilterSelected(Context context, long filterLimit) {
		// The filter's limit value is passed on as the id argument of logFilterClick.
		logFilterClick(context, "private", filterLimit);
	}

	public static void logRateAppConfirmClick(Context context) {
		logEventByName(context, "rate_app_confirm_click");
	}

	public static void logRateAppFeedbackClick(Context context) {
		logEventByName(context, "rate_app_feedback_click");
	}

	public static void logRateAppNotNowClick(Context context) {
		logEventByName(context, "rate_app_not_now_click");
	}

	public static void logRateAppPopUpShown(Context context) {
		logEventByName(context, "rate_app_pop_up_shown");
	}

	public static void logSettingsAppFeedbackClick(Context context) {
		logEventByName(context, "settings_app_feedback_click");
	}

	public static void logSharedFilterSelected(Context context, long filterLimit) {
		logFilterClick(context, "shared", filterLimit);
	}

	public static void logFcSupportOpen(Context context) {
		logEventByName(context, "fc_support_open");
	}

	public static void logTldSelected(Context context, String top_level_domain) {
		// The domain must be non-blank or putParam throws; allowWhileDisabled sends the event even
		// when tracking is not allowed.
		Analytics.getInstance(context).event("select_tld").putParam("value", top_level_domain).allowWhileDisabled().send();
	}

	public static void logToPlayStoreForReview(Context context) {
		logEventByName(context, "to_play_store_for_review");
	}

	public static void logSplashTimeoutAlert(Context context) {
		Analytics.getInstance(context).event("splash_timeout_alert").allowWhileDisabled().send();
	}

	public static void logUserAction(Context context) {
		// Same event as logAutoLogout401, told apart only by the "src" value "user_action".
		logLogoutAttempt(context, "user_action");
	}

	public static void logNameClick(Context context) {
		// Both profile-open helpers send user_profile_open and differ only in "src".
		Analytics.getInstance(context).event("user_profile_open").putParam("src", "name_click").send();
	}

	public static void logViewProfileClick(Context context) {
		Analytics.getInstance(context).event("user_profile_open").putParam("src", "view_profile_click").send();
	}

	private static void logFilterClick(Context context, String type, long id) {
		// The long is sent as its decimal string, so type "shared" with id 12 gives filter_id
		// "12". That string is never blank, so putParam cannot throw on it.
		Analytics.getInstance(context).event("filter_click")
				.putParam("type", type)
				.putParam("filter_id", String.valueOf(id))
				.send();
	}

	public static void logRecentTicketSelected(Context context) {
		logEventByName(context, "recent_ticket_selected");
	}

	public static void logEventByName(Context context, String eventName) {
		// Carries no params besides the app_id and agent_id that send adds; a null or blank name
		// throws from event().
		Analytics.getInstance(context).event(eventName).send();
	}

	public static void logSearchConversationApiFailure(Context context) {
		logEventByName(context, "search_conversation_api_failure");
	}

	public static void logUpdateTicketsList(Context context) {
		logEventByName(context, "update_tickets_list");
	}

	public static void logViewTicketsInHelpdesk(Context context) {
		logEventByName(context, "view_tickets_in_freshdesk");
	}

	public static void logBotFilterClick(Context context) {
		Analytics.getInstance(context).event("bot_filter_click").send();
	}

	public static void logUserProfileCreateTicket(Context context) {
		logEventByName(context, "user_profile_create_ticket");
	}

	public static void logHardUpdateClick(Context context) {
		Analytics.getInstance(context).event("hard_update_click").allowWhileDisabled().send();
	}

	public static void logAgentProfileOpen(Context context) {
		logEventByName(context, "agent_profile_open");
	}

	public static void logAssignToAgent(Context context, boolean hadPrevAssignedAgent) {
		// putBoolParam sends the flag as a Bundle boolean, not as the string "true" or "false".
		Analytics.getInstance(context).event("assign_to_agent").putBoolParam("prev_assigned", hadPrevAssignedAgent).send();
	}

	public static void logAssignToGroup(Context context, boolean hadPrevAssignedGroup) {
		Analytics.getInstance(context).event("assign_to_group").putBoolParam("prev_assigned", hadPrevAssignedGroup).send();
	}

	public static void logChatAttachFaqClick(Context context) {
		logEventByName(context, "chat_attach_faq_click");
	}

	public static void logChatAttachImgClick(Context context) {
		Analytics.getInstance(context).event("chat_attach_img_click").send();
	}

	/**
	 * Ends tracking for the current agent after the session was lost.
	 */
	public static void reset(Context context) {
		// Validates the context and creates the instance if needed. onLogout then clears the Heap
		// identity and stops the session tracker.
		Analytics.getInstance(context);
		Analytics.onLogout();
	}

	public static void logAutoLogout401(Context context) {
		logLogoutAttempt(context, "auto_logout_401");
	}

	public static void logAutoResolveToggle(Context context, boolean isEnabled) {
		// The flag chooses between two event names instead of sending a param, so true sends
		// auto_resolve_enabled.
		if (isEnabled) {
			Analytics.getInstance(context).event("auto_resolve_enabled").send();
		} else {
			Analytics.getInstance(context).event("auto_resolve_disabled").send();
		}
	}

	public static void logChatDetailLaunch(Context context) {
		// The src param is always the fixed value "conv_list".
		Analytics.getInstance(context).event("chat_detail_launch").putParam("src", "conv_list").send();
	}

	public static void logChatLabelAdd(Context context, boolean hasExistingLabel) {
		Analytics.getInstance(context).event("chat_label_add").putBoolParam("had_prev_label", hasExistingLabel).send();
	}

	public static void logChatResolve(Context context) {
		logEventByName(context, "chat_resolve");
	}

	public static void logCustomDomainValidate(Context context) {
		Analytics.getInstance(context).event("custom_domain_validate").allowWhileDisabled().send();
	}

	public static void logStdFilterSelected(Context context, long filterLimit) {
		logFilterClick(context, "std", filterLimit);
	}

	public static void logFetchDomainMeta(Context context, boolean isSuccess) {
		if (isSuccess) {
			// The outcome chooses the event name, and both variants are sent even when tracking is
			// not allowed.
			Analytics.getInstance(context).event("fetch_domain_meta_success").allowWhileDisabled().send();
		} else {
			Analytics.getInstance(context).event("fetch_domain_meta_failure").allowWhileDisabled().send();
		}
	}

	public static void logUserProfileEventsVisit(Context context) {
		logEventByName(context, "user_profile_events_visit");
	}

	public static void logFaqMessageSent(Context context) {
		Analytics.getInstance(context).event("msg_send").putParam("type", "faq").send();
	}

	public static void logFilterSelected(Context context, BaseFilter baseFilter) {
		// Default filters log "std", and custom filters log "shared" or "private" by their shared
		// flag. Any other type, or null, logs nothing.
		if (baseFilter instanceof DefaultFilter) {
			logStdFilterSelected(context, baseFilter.getLimit());
		} else if (baseFilter instanceof CustomFilter) {
			if (((CustomFilter) baseFilter).getFilter().isShared()) {
				logSharedFilterSelected(context, baseFilter.getLimit());
			} else {
				logPrivateFilterSelected(context, baseFilter.getLimit());
			}
		}
	}

	public static void logFwDomainValidate(Context context, String domain) {
		Analytics.getInstance(context).event("fw_domain_validate").putParam("value", domain).allowWhileDisabled().send();
	}

	public static void logInAppReviewFlowLaunch(Context context) {
		logEventByName(context, "in_app_review_flow_launch");
	}

	public static void logLoginSuccess(Context context) {
		logEventByName(context, "login_success");
	}

	private static void logLogoutAttempt(Context context, String src) {
		Analytics.getInstance(context).event("logout_attempt").putParam("src", src).send();
	}

	public static void logRegularMessageSent(Context context, boolean hasImage) {
		// One event carries both a string and a boolean param; an image message sends type
		// "regular" with has_pic true.
		Analytics.getInstance(context).event("msg_send").putParam("type", "regular").putBoolParam("has_pic", hasImage).send();
	}

	public static void logNavDrawerOpen(Context context) {
		logEventByName(context, "nav_drawer_open");
	}

	/**
	 * The event name says what happened in the account switcher, e.g. "account_switcher_shown".
	 */
	/**
	 * The source says where the agent's status changed, e.g. "set_active_from_toggle".
	 */
	public static void logStatusChange(Context context, String source) {
		// The source must be non-blank, since putParam refuses blank values.
		Analytics.getInstance(context).event("status_change").putParam("src", source).send();
	}

	public static void logAccountSwitcherEvent(Context context, String eventName) {
		// The caller picks the whole event name, so it must be non-blank; send passes it through
		// StringUtils.truncate with a limit of 40.
		logEventByName(context, eventName);
	}

	// region EventLogger.Listener stuff

	@Override
	public void onEvent(String eventName, Map<String, String> eventParams) {
		// This uses the stored application context and the same opt-in check as the static
		// helpers. A null map means no params; blank values stay out, as putParam refuses them.
		Analytics.EventBuilder event = Analytics.getInstance(appContext).event(eventName);
		if (eventParams != null) {
			for (Map.Entry<String, String> param : eventParams.entrySet()) {
				if (StringUtils.isNotBlank(param.getValue())) {
					// Keys are not checked here, so a blank key with a non-blank value makes
					// putParam throw IllegalArgumentException out of onEvent.
					event.putParam(param.getKey(), param.getValue());
				}
			}
		}
		event.send();
	}

	// endregion
}
