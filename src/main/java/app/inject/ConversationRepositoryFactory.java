/*
 * Provider of MessageRepository: get pulls a ConversationDetailApi from the wrapped provider and
 * passes it, with the module, to the static helper, which has the module build a new repository
 * and throws if the result is null.
 */
package app.inject;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import com.freshchat.agent.android.repository.ConversationDetailApi;
import com.freshchat.agent.android.repository.MessageRepository;

/**
 * Supplies the {@link MessageRepository} from {@link ConversationModule}.
 */
public final class ConversationRepositoryFactory implements Provider {
    private final ConversationModule module;

    /**
     * Asked once per get; in ConversationComponent this is ConversationDetailApiFactory, so each
     * get also creates a new API proxy.
     */
    private final Provider<ConversationDetailApi> provider;

    public ConversationRepositoryFactory(ConversationModule module,
                                         Provider<ConversationDetailApi> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public MessageRepository get() {
        // Nothing is kept between calls, so two gets return two separate repository objects.
        return provideConversationRepository(module, provider.get());
    }

    public static ConversationRepositoryFactory create(ConversationModule module,
                                                       Provider<ConversationDetailApi> provider) {
        // Only wraps the constructor; neither argument is checked here.
        return new ConversationRepositoryFactory(module, provider);
    }

    /**
     * This static path is shared by get and by callers that already hold an API. The result passes
     * through Preconditions.checkNotNullFromProvides.
     */
    public static MessageRepository provideConversationRepository(
            ConversationModule instance, ConversationDetailApi conversationDetailApi) {
        return Preconditions.checkNotNullFromProvides(instance.provideConversationRepository(conversationDetailApi));
    }
}
