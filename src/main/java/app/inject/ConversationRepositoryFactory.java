package app.inject;

import com.freshchat.agent.android.repository.ConversationDetailApi;
import com.freshchat.agent.android.repository.MessageRepository;

/**
 * Supplies the {@link MessageRepository} from {@link ConversationModule}.
 */
public final class ConversationRepositoryFactory implements o7.a_2 {
    private final ConversationModule module;

    private final o7.a_2<ConversationDetailApi> provider;

    public ConversationRepositoryFactory(ConversationModule module,
                                         o7.a_2<ConversationDetailApi> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Pulls a ConversationDetailApi from provider on each call. Through ConversationModule, that
     * API is wrapped in a new MessageRepositoryImpl every time.
     */
    @Override
    public MessageRepository get() {
        return provideConversationRepository(module, provider.get());
    }

    public static ConversationRepositoryFactory create(ConversationModule module,
                                                       o7.a_2<ConversationDetailApi> provider) {
        return new ConversationRepositoryFactory(module, provider);
    }

    /**
     * This static path is shared by get and by callers that already hold an API. The result passes
     * through z6.b_2.e.
     */
    public static MessageRepository provideConversationRepository(
            ConversationModule instance, ConversationDetailApi conversationDetailApi) {
        return z6.b_2.e(instance.provideConversationRepository(conversationDetailApi));
    }
}
