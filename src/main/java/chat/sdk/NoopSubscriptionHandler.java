package chat.sdk;

import A7.a_2;

import B7.p_2;

import p7.y_2;

public final class NoopSubscriptionHandler extends p_2 implements a_2 {

    public static final NoopSubscriptionHandler instance = new NoopSubscriptionHandler();

    public NoopSubscriptionHandler() {
        super(0);
    }

    public final void ignoreSubscription() {
    }

    @Override
    public Object q() {
        this.ignoreSubscription();
        return y_2.a;
    }
}
