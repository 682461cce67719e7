/*
 * Holds the EmailUIModel given at construction and supplies email objects: an EmailApi that
 * Retrofit builds from the interface, and an AgentApiClient that wraps that EmailApi. Kotlin's
 * parameter checks make null arguments fail fast.
 */
package app.email2;

import kotlin.jvm.internal.Intrinsics;

import app.email.AgentApi;
import app.email.AgentApiClient;
import app.email.EmailApi;

import com.freshchat.agent.android.viewmodel.EmailUIModel;

import retrofit2.Retrofit;

public final class EmailModule {
    private final EmailUIModel emailModule;

    public EmailModule(EmailUIModel emailModule) {
        Intrinsics.checkNotNullParameter(emailModule, "emailModule");
        this.emailModule = emailModule;
    }

    public final EmailApi provideEmailApi(Retrofit retrofit) {
        Intrinsics.checkNotNullParameter(retrofit, "retrofit");
        // Each call builds a new Retrofit proxy, and nothing is cached here.
        Object createCall = retrofit.create(EmailApi.class);
        Intrinsics.checkNotNullExpressionValue(createCall, "retrofit.create(EmailApi::class.java)");
        return (EmailApi) createCall;
    }

    public final AgentApi provideEmailRepository(EmailApi emailApi) {
        Intrinsics.checkNotNullParameter(emailApi, "emailApi");
        // Each call returns a new client around the given EmailApi.
        return new AgentApiClient(emailApi);
    }

    public final EmailUIModel getEmailModule() {
        return this.emailModule;
    }
}
