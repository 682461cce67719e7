package app.inject;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import com.freshchat.agent.android.repository.ConversationDetailApi;

/**
 * Supplies the {@link ConversationDetailApi} from {@link ConversationModule}.
 */
public final class ConversationDetailApiFactory implements Provider {
    private final ConversationModule module;

    private final Provider<Retrofit> provider;

    public ConversationDetailApiFactory(ConversationModule module,
                                        Provider<Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Reads provider on every get, so each call reruns the module method instead of reusing an
     * earlier result.
     */
    @Override
    public ConversationDetailApi get() {
        return provideConversationDetailApi(module, provider.get());
    }

    public static ConversationDetailApiFactory create(ConversationModule module,
                                                      Provider<Retrofit> provider) {
        return new ConversationDetailApiFactory(module, provider);
    }

    /**
     * This static form lets callers pass the module and retrofit directly. The module's result
     * goes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static ConversationDetailApi provideConversationDetailApi(
            ConversationModule instance, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(instance.provideConversationDetailApi(retrofit));
    }
}
