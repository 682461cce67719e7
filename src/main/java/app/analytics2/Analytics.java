/*
 * Wraps two analytics back-ends behind static helpers. Firebase Analytics is reached through one
 * lazily created shared instance, and Heap is called directly through its static API together with
 * SessionTracker. getInstance builds the instance from the application context, and
 * setCollectionEnabled, logScreen, setAgentOffline and EventBuilder.send all go through it;
 * restartRecording reads the field directly, so the instance must already exist. Events are built
 * with event(), given String or Boolean params, and sent only when AgentState allows tracking,
 * unless the builder was marked allowWhileDisabled. Heap identity and session state are switched
 * on by identifyUser and off by setTrackingEnabled(false) or onLogout.
 */
package app.analytics2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.SubscriptionPlan;
import com.freshchat.agent.android.util.helper.AgentState;
import com.google.firebase.analytics.FirebaseAnalytics;

import tracking.SessionTracker;

import io.heap.core.Heap;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

	private static final String HEAP_APP_ID = "YOUR_HEAP_APP_ID";

	/**
	 * Assigned once, under the class lock in getInstance; volatile so other threads see the fully
	 * built object.
	 */
	static volatile Analytics instance;

	private final Context appContext;
	private final FirebaseAnalytics firebaseAnalytics;

	private Analytics(Context appContext) {
		this.appContext = appContext;
		this.firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
	}

	public static void restartRecording() {
		Heap.resetIdentity();
		// Precondition: getInstance must have run before this, because the static field is read
		// directly rather than created on demand.
		Heap.startRecording(instance.appContext, HEAP_APP_ID);
	}

	private FirebaseAnalytics getFirebase() {
		return firebaseAnalytics;
	}

	public static void startHeapRecording(Context context) {
		Heap.startRecording(context, HEAP_APP_ID);
		// Heap recording starts before the session tracker; setTrackingEnabled(false) and onLogout
		// stop the tracker again.
		SessionTracker.start();
	}

	public static void setCollectionEnabled(Context context, boolean enabled) {
		// Goes through getInstance, so this call also creates the shared instance; init depends on
		// that.
		Analytics.getInstance(context).firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
	}

	public static void logScreen(Activity activity, String screenName) {
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
		// The screen class is the activity's simple class name, so an activity of class
		// MainActivity gives "MainActivity"; the screen name comes from the caller.
		params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getSimpleName());
		getInstance(activity).getFirebase().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
	}

	public static void setTrackingEnabled(Context appContext, boolean enabled) {
		if (enabled) {
			// identifyUser both restarts Heap recording and sets the agent identity.
			identifyUser(appContext);
		} else {
			// The identity is switched to the fixed "Default User" before recording stops,
			// replacing the agent id set by identifyUser.
			Heap.identify("Default User");
			Heap.stopRecording();
			SessionTracker.stop();
		}
	}

	public static void identifyUser(Context context) {
		// Recording is started first so that the identify call and the user properties below are
		// sent to an active recording.
		startHeapRecording(context);

		AgentPreferences prefs = AgentPreferences.getInstance(context);
		Map<String, String> properties = new HashMap<String, String>();
		// The long agent id becomes its decimal string, so 42 becomes "42". That same string is
		// used both as the Heap identity and as the "user ID" property.
		String agentId = Long.toString(prefs.getAgentId());

		Heap.identify(agentId);

		properties.put("user ID", agentId);
		properties.put("account ID", Long.toString(prefs.getSelectedAccountId()));
		properties.put("user role", prefs.getRoleName());
		properties.put("org_domain", prefs.getOrgDomain());
		properties.put("bundle_id", Long.toString(prefs.getBundleId()));
		properties.put("org_user_id", prefs.getOrgUserId());
		properties.put("org_id", Long.toString(prefs.getOrgId()));
		// Stored codes are looked up through get and sent as the result's toString; bundle name
		// and account plan work the same way.
		properties.put("cloud_type", Agent.CloudType.get(prefs.getCloudType()).toString());
		properties.put("bundle_name", Agent.BundleName.get(prefs.getBundleType()).toString());
		properties.put("account plan", SubscriptionPlan.get(prefs.getBillingPlanId()).toString());

		Heap.addUserProperties(properties);
	}

	/**
	 * Creates the instance and turns Firebase collection on or off.
	 */
	public static void init(Context context, boolean collectionEnabled) {
		// setCollectionEnabled calls getInstance, so calling init early creates the shared
		// instance that restartRecording later reads.
		setCollectionEnabled(context, collectionEnabled);
	}

	/**
	 * Drops the signed-in agent's identity and ends the tracked session.
	 */
	public static void onLogout() {
		// No instance is needed here; only Heap and SessionTracker state is touched.
		Heap.resetIdentity();
		SessionTracker.stop();
	}

	/**
	 * Records the agent's availability as a user property of both back-ends.
	 */
	public static void setAgentOffline(Context context, boolean offline) {
		// The property key differs per back-end, with an underscore for Firebase and a space for
		// Heap; the value is "true" or "false".
		getInstance(context).firebaseAnalytics.setUserProperty("agent_offline", String.valueOf(offline));
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("agent offline", String.valueOf(offline));
		Heap.addUserProperties(properties);
	}

	public static Analytics getInstance(Context context) {
		// Checked before the fast path, so a null context is refused even when the instance
		// already exists.
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null.");
		}
		if (instance == null) {
			synchronized (Analytics.class) {
				if (instance == null) {
					// Holds the application context, so the caller's activity is not retained.
					// Later calls with other contexts return this first instance unchanged.
					instance = new Analytics(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public EventBuilder event(String eventName) {
		// Whitespace-only names count as empty, so "  " throws just like null.
		if (eventName == null || eventName.trim().length() == 0) {
			throw new IllegalArgumentException("eventName must not be empty.");
		}
		return new EventBuilder(this, eventName);
	}

	public static class EventBuilder {
		private Analytics analytics;
		private String eventName;
		/**
		 * Holds only String or Boolean values; a repeated name replaces the earlier value, since
		 * this is a HashMap.
		 */
		private Map<String, Object> params;
		private boolean requiresOptIn;

		public EventBuilder(Analytics analytics, String eventName) {
			// Events need the tracking opt-in by default; allowWhileDisabled clears this for one
			// builder.
			this.requiresOptIn = true;
			this.params = new HashMap<String, Object>();

			this.analytics = analytics;
			this.eventName = eventName;
		}


		public EventBuilder putParam(String paramName, String paramValue) {
			if (paramName == null || paramName.trim().length() == 0) {
				throw new IllegalArgumentException("EventLogger paramName must not be empty.");
			}
			// Blank string values are refused here, while putBoolParam below accepts either
			// boolean.
			if (paramValue == null || paramValue.trim().length() == 0) {
				throw new IllegalArgumentException("EventLogger paramValue must not be empty.");
			}

			params.put(paramName, paramValue);
			return this;
		}

		public EventBuilder putBoolParam(String paramName, boolean paramValue) {
			if (paramName == null || paramName.trim().length() == 0) {
				throw new IllegalArgumentException("EventLogger paramName must not be empty.");
			}

			params.put(paramName, paramValue);
			return this;
		}

		public EventBuilder allowWhileDisabled() {
			this.requiresOptIn = false;
			return this;
		}

		public void send() {
			// Opt-in events are dropped silently, with no exception, when AgentState does not
			// allow tracking.
			if (requiresOptIn && !AgentState.getInstance().isTrackingAllowed()) {
				return;
			}

			String truncatedEventName;
			Bundle params = new Bundle();

			if (CollectionUtils.isNotEmptyMap(this.params)) {
				for (Map.Entry<String, Object> entry : this.params.entrySet()) {
					// Only String and Boolean values are copied, and the put methods admit no
					// other types.
					if (entry.getValue() instanceof String) {
						params.putString(entry.getKey(), (String) entry.getValue());
					} else if (entry.getValue() instanceof Boolean) {
						params.putBoolean(entry.getKey(), (boolean) entry.getValue());
					}
				}
			}

			// Append the app_id and agent_id to the params before adding to google analytics.
			Agent agent = AgentState.getInstance().getAgent();
			if (agent != null) {
				String appId = String.valueOf(agent.getAppIdReal());
				String agentId = String.valueOf(agent.getUserId());
				// These are put after the caller's params, so a caller param named app_id or
				// agent_id is overwritten. With no agent, neither key is added.
				params.putString("app_id", appId);
				params.putString("agent_id", agentId);
			}

			// In case event name size is more than the upper limit of 40 characters, automatically truncate
			truncatedEventName = StringUtils.truncate(eventName, 40);

			// Send event
			analytics.getFirebase().logEvent(truncatedEventName, params);
		}
	}
}
