/*
 * Logs Firebase screen views through Analytics.logScreen, with the activity supplying the screen
 * class. Each public helper passes one ScreenName constant to openScreen, which sends that
 * constant's short string as the screen name.
 */
package app.analytics2;

import android.app.Activity;

/**
 * Class responsible for logging screen views.
 */
public class ScreenNavigator {

	public static void openAbout(Activity activity) {
		openScreen(activity, ScreenName.ABOUT);
	}

	public static void openAgentProfile(Activity activity) {
		openScreen(activity, ScreenName.AGENT_PROFILE);
	}

	public static void openConversationList(Activity activity) {
		openScreen(activity, ScreenName.CONVERSATION_LIST);
	}

	public static void openFilterList(Activity activity) {
		openScreen(activity, ScreenName.FILTER_LIST);
	}

	private static void openScreen(Activity activity, ScreenName screenName) {
		// The enum's string, not its constant name, becomes the screen name, so CONVERSATION_LIST
		// is logged as "conv_list".
		Analytics.logScreen(activity, screenName.getName());
	}

	private enum ScreenName {
		CONVERSATION_LIST("conv_list"),
		CONVERSATION_DETAIL("chat_detail"),
		FILTER_LIST("filter_list"),
		USER_PROFILE("user_profile"),
		USER_EVENTS("user_events"),
		AGENT_PROFILE("agent_profile"),
		NOTIFICATION_SETTINGS("notif_settings"),
		FAQ_CATEGORY_LIST("faq_cat_list"),
		FAQ_ARTICLE_LIST("faq_art_list"),
		FAQ_DETAIL("faq_detail"),
		IMAGE_PREVIEW("image_preview"),
		AGENT_ASSIGNMENT("agent_assignment"),
		GROUP_ASSIGNMENT("group_assignment"),
		CONVERSATION_ADD_LABEL("conv_label_add"),
		ABOUT("about");

		private String name;

		ScreenName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
