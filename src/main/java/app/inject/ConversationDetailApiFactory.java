package app.inject;

import u8.u_2;

import com.freshchat.agent.android.repository.ConversationDetailApi;

/**
 * Supplies the {@link ConversationDetailApi} from {@link ConversationModule}.
 */
public final class ConversationDetailApiFactory implements o7.a_2 {
    private final ConversationModule module;

    private final o7.a_2<u_2> provider;

    public ConversationDetailApiFactory(ConversationModule module,
                                        o7.a_2<u_2> provider) {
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
                                                      o7.a_2<u_2> provider) {
        return new ConversationDetailApiFactory(module, provider);
    }

    /**
     * This static form lets callers pass the module and retrofit directly. The module's result
     * goes through z6.b_2.e before it is returned.
     */
    public static ConversationDetailApi provideConversationDetailApi(
            ConversationModule instance, u_2 retrofit) {
        return z6.b_2.e(instance.provideConversationDetailApi(retrofit));
    }
}
