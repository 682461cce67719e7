package chat.sdk;

import A7.l_2;

import B7.o_2;
import B7.p_2;

import p7.y_2;

public final class NoopMessageHandler extends p_2 implements l_2 {

    public static final NoopMessageHandler instance = new NoopMessageHandler();

    public NoopMessageHandler() {
        super(1);
    }

    public final void ignoreMessage(String it) {
        o_2.g(it, "");
    }

    @Override
    public Object g(Object value) {
        this.ignoreMessage((String) value);
        return y_2.a;
    }
}
