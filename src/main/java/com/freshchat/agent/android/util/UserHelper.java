/*
 * Clears the signed-in state across HotlineApp, AgentPreferences and AuthUrls on sign-out or
 * account switch. It then routes either to DomainActivity or back through UiHelper.openSplash.
 * Agent availability is read from AgentState and changed through ApplicationRepository; the call's
 * LiveData result is followed once, then dropped. The remaining helpers derive display names,
 * platform, language, location, avatar colors and the verified mark from User and Conversation
 * data.
 */
package com.freshchat.agent.android.util;

import com.freshchat.agent.android.freshdesk.model.ConversationMeta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.hotline.network.AuthUrls;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.activity.DomainActivity;
import com.freshchat.agent.android.activity.UserProfileActivity;
import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.Account;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.GeoLocation;
import com.freshchat.agent.android.model.Tag;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.repository.ApplicationRepository;
import com.freshchat.agent.android.ui.UserAvatar;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.Platform;

import java.util.List;

/**
 * The signed-in agent's session (sign-out, account switch, restart) and how people are named and
 * drawn.
 */
public class UserHelper {

    /**
     * The palette from which getColorForId picks by user id; adding a color changes the color of
     * existing ids.
     */
    private static final int[] AVATAR_COLORS = {
            R.color.avatar_color_1, R.color.avatar_color_2, R.color.avatar_color_3, R.color.avatar_color_4
    };

    /**
     * Clears the stored session and every cache; the next start asks for sign-in again.
     */
    public static void logout(HotlineApp app) {
        // Session data and caches go first, then stored preferences and auth data, so nothing of
        // the old agent remains for the next start.
        app.clearSessionData();
        app.clearCaches();
        AgentPreferences.getInstance(app).clearUserData();
        AuthUrls.clearUserData(app);
    }

    public static void openLoginScreen(Context context) {
        // CLEAR_TASK together with the NEW_TASK from getDomainIntent removes the current task, so
        // Back cannot reach signed-in screens.
        context.startActivity(getDomainIntent(context).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void startDomainActivity(Context context) {
        context.startActivity(getDomainIntent(context));
    }

    private static Intent getDomainIntent(Context context) {
        // NEW_TASK lets a non-Activity context start the screen.
        return new Intent(context, DomainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Starts over from the splash screen, which loads the data again; clearSession drops what is
     * cached first.
     */
    public static void restart(HotlineApp app, boolean clearSession) {
        // With clearSession false, cached session data survives and the splash starts over with
        // it.
        if (clearSession) {
            app.clearSessionData();
        }
        UiHelper.openSplash(app);
    }

    public static void switchAccount(HotlineApp app, Account account) {
        // The new account id is saved before caches are cleared and the app restarts, so the
        // splash loads the chosen account rather than the previous one.
        AgentPreferences.getInstance(app).setSelectedAccountId(account.getAppIdReal());
        app.clearCaches();
        restart(app, true);
    }

    /**
     * Asks an agent who is away whether to be set as active again.
     */
    public static void showActiveStatusDialog(Activity activity) {
        ApplicationRepository repository = ApplicationRepository.getInstance(activity);
        // The dialog appears only when the repository reports notifications off; otherwise the
        // call does nothing.
        if (!repository.isAgentNotificationOff()) {
            return;
        }
        AlertDialog.Builder builder = AppAlertDialog.newBuilder(activity)
                .setMessage(R.string.set_as_active_message)
                .setPositiveText(R.string.set_as_active)
                .setPositiveListener((dialog, which) -> observeActiveStatus(activity, repository, false))
                .setNegativeText(R.string.str_cancel)
                .setNegativeListener((dialog, which) -> dialog.dismiss())
                .build();
        builder.show();
    }

    /**
     * Sends the agent's availability with the given mute setting and follows the call until it
     * ends.
     */
    public static void observeActiveStatus(Context context, ApplicationRepository repository, boolean mute) {
        LiveData<Resource<Boolean>> status = repository.updateMuteSetting(mute);
        // The observer is attached forever, not to a lifecycle, so it must remove itself; it does
        // so on the first result that is neither null nor LOADING.
        LiveDataUtils.observeForeverSafely(status, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(Resource<Boolean> resource) {
                if (resource == null || resource.status == Status.LOADING) {
                    return;
                }
                LiveDataUtils.removeObserverSafely(status, this);
                // The local mute flag and the profile broadcast change only on success; on error,
                // nothing local changes.
                if (resource.status == Status.SUCCESS) {
                    repository.setNotificationsMuted(mute);
                    BroadcastHelper.sendAction(context, "ACTION_AGENT_PROFILE_UPDATED");
                }
            }
        });
    }

    public static boolean isAgentAvailable() {
        Agent agent = AgentState.getInstance().getAgent();
        // A missing agent or missing assignment info counts as unavailable, not available.
        return agent != null && agent.getIntelliAssignInfo() != null && !agent.getIntelliAssignInfo().isAway();
    }

    /**
     * Both parts are trimmed and joined by one space; for example, " Ana " and null give "Ana",
     * and two blanks give "".
     */
    public static String joinNames(String firstName, String lastName) {
        if (StringUtils.isBlank(firstName)) {
            return StringUtils.isBlank(lastName) ? "" : lastName.trim();
        }
        return StringUtils.isBlank(lastName) ? firstName.trim() : firstName.trim() + " " + lastName.trim();
    }

    public static String getFullName(String firstName, String lastName) {
        return joinNames(firstName, lastName);
    }

    /**
     * The user's platform as its properties give it, e.g. "iPhone OS"; UNKNOWN without one.
     */
    public static Platform getPlatform(User user) {
        // Looks up the "platform" usage property; a missing property passes null to the lookup.
        return Platform.reverseLookupUserPlatform(getPropertyValue(user, "platform"));
    }

    /**
     * The user's language as its properties give it, or null.
     */
    public static String getLanguageCode(User user) {
        return getPropertyValue(user, "locale");
    }

    /**
     * Keys match case-insensitively and the first match wins; a null user or null property list
     * gives null.
     */
    private static String getPropertyValue(User user, String key) {
        if (user != null && user.getUsageProperties() != null) {
            for (Tag property : user.getUsageProperties()) {
                if (key.equalsIgnoreCase(property.getKey())) {
                    return property.getValue();
                }
            }
        }
        return null;
    }

    public static String getDefaultName(Context context) {
        return context.getString(R.string.default_user_name);
    }

    public static User findUserById(long userId, List<User> users) {
        // A linear scan that skips null entries and returns the first user with the id, or null.
        if (users != null) {
            for (User user : users) {
                if (user != null && user.getId() == userId) {
                    return user;
                }
            }
        }
        return null;
    }

    public static void loadConversationAvatar(UserAvatar avatar, Conversation conversation) {
        // The host is looked up among the participants only to get a thumbnail; when absent, the
        // picture URL is null while the id and name still come from the conversation.
        User hostUser = findUserById(conversation.getConversationHostUserId(), conversation.getParticipants());
        UserAvatar.newBuilder()
                .withUserId(conversation.getConversationHostUserId())
                .withName(conversation.getConversationHostUserName())
                .withPictureUrl(hostUser != null ? hostUser.getProfilePicThumbUrl() : null)
                .applyTo(avatar);
    }

    public static int getColorForId(Context context, long userId) {
        // The absolute value of the id, modulo the palette size, picks the color; for example, id
        // 10 gives 10 % 4 = 2, which is avatar_color_3.
        return ContextCompat.getColor(context, AVATAR_COLORS[(int) (Math.abs(userId) % AVATAR_COLORS.length)]);
    }

    public static UserAvatar.AvatarColors getAvatarTheme(Context context, long userId) {
        int color = getColorForId(context, userId);
        // Only the first color varies by user; the other two are always white.
        return new UserAvatar.AvatarColors(color, ContextCompat.getColor(context, R.color.fc_white),
                ContextCompat.getColor(context, R.color.fc_white));
    }

    public static void openUserProfile(Context context, String userId, ConversationMeta conversationMeta) {
        context.startActivity(UserProfileActivity.createIntent(context, userId, conversationMeta));
    }

    /**
     * Where the customer is, from their geolocation: "city, country", with the state between them
     * when withState is set; "" when unknown.
     */
    public static String getUserLocation(User user, boolean withState) {
        GeoLocation location = user == null ? null : user.getGeoLocation();
        if (location == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // The state is included only with withState. Blank parts are skipped, so there are no
        // empty commas; for example, city "Pune", state "MH", country "India" with withState false
        // gives "Pune, India".
        for (String part : new String[]{location.getCity(), withState ? location.getState() : null, location.getCountry()}) {
            if (StringUtils.isNotBlank(part)) {
                text.append(text.length() > 0 ? ", " : "").append(part);
            }
        }
        return text.toString();
    }

    /**
     * Shows the verified mark beside an authenticated customer and hides it for anyone else.
     */
    public static void setUserAuthIcon(Context context, User user, ImageView authStatusIndicator) {
        // Only an auth status of AUTHENTICATED counts; a null user or null auth info hides the
        // mark.
        boolean authenticated = user != null && user.getUserAuthInfo() != null
                && user.getUserAuthInfo().getAuthStatus() == AuthStatus.AUTHENTICATED;
        if (authenticated) {
            authStatusIndicator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_user_authenticated));
            ViewUtils.show(authStatusIndicator);
        } else {
            ViewUtils.hide(authStatusIndicator);
        }
    }
}
