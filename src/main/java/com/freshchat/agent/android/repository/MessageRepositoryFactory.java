/*
 * A javax.inject Provider that wraps a MessageRepository provider; each get() asks it for a
 * repository and returns a new ConversationDetailUseCase built on that repository.
 */
package com.freshchat.agent.android.repository;

import javax.inject.Provider;

public final class MessageRepositoryFactory implements Provider<ConversationDetailUseCase> {

    private final Provider<MessageRepository> provider;

    public MessageRepositoryFactory(Provider<MessageRepository> provider) {
        this.provider = provider;
    }

    public static MessageRepositoryFactory create(Provider<MessageRepository> provider) {
        return new MessageRepositoryFactory(provider);
    }

    /**
     * Builds the use case directly from a repository that is already at hand, with no provider
     * involved.
     */
    public static ConversationDetailUseCase newMessageRepository(MessageRepository messageRepository) {
        return new ConversationDetailUseCase(messageRepository);
    }

    @Override
    public ConversationDetailUseCase get() {
        return newMessageRepository(provider.get());
    }
}
