/*
 * A callback that takes a String, returns Unit and otherwise discards the message. The shared
 * instance fills any slot that needs a message handler but no action.
 */
package chat.sdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoopMessageHandler extends Lambda<Unit> implements Function1<String, Unit> {

    public static final NoopMessageHandler instance = new NoopMessageHandler();

    public NoopMessageHandler() {
        // The 1 is the function's arity and matches the single String argument.
        super(1);
    }

    public final void ignoreMessage(String it) {
        Intrinsics.checkNotNullParameter(it, "");
    }

    @Override
    public Unit invoke(String value) {
        this.ignoreMessage(value);
        return Unit.INSTANCE;
    }
}
