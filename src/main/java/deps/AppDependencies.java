/*
 * Declares the app-wide objects an implementer supplies: the application, a Retrofit client, the
 * conversation data source and the agent preferences.
 */
package deps;

import android.app.Application;

import com.freshchat.agent.android.repository.ConversationDataSource;
import com.freshchat.agent.android.util.AgentPreferences;

import retrofit2.Retrofit;

/**
 * The app-wide objects the conversation injector (app.inject.ConversationComponent) builds on.
 */
public interface AppDependencies {

    Application getApplication();

    Retrofit getRetrofit();

    ConversationDataSource getConversationDataSource();

    AgentPreferences getAgentPreferences();
}
