/*
 * A zero-argument callback that does nothing and returns Unit. The shared instance fills a
 * subscription handler slot that needs no action.
 */
package chat.sdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoopSubscriptionHandler extends Lambda<Unit> implements Function0<Unit> {

    public static final NoopSubscriptionHandler instance = new NoopSubscriptionHandler();

    public NoopSubscriptionHandler() {
        // Arity 0, since invoke takes no arguments.
        super(0);
    }

    public final void ignoreSubscription() {
    }

    @Override
    public Unit invoke() {
        this.ignoreSubscription();
        return Unit.INSTANCE;
    }
}
