package com.freshchat.agent.android.repository;

/**
 * get builds a new ConversationDetailUseCase on every call, using a MessageRepository taken from
 * the provider.
 */
public final class MessageRepositoryFactory implements o7.a_2 {

    private final o7.a_2<MessageRepository> provider;

    public MessageRepositoryFactory(o7.a_2<MessageRepository> provider) {
        this.provider = provider;
    }

    public static MessageRepositoryFactory create(o7.a_2<MessageRepository> provider) {
        return new MessageRepositoryFactory(provider);
    }

    public static ConversationDetailUseCase newMessageRepository(MessageRepository messageRepository) {
        return new ConversationDetailUseCase(messageRepository);
    }

    @Override
    public ConversationDetailUseCase get() {
        return newMessageRepository(provider.get());
    }
}
