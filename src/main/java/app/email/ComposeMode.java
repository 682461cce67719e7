/*
 * Models the compose mode as a closed set of two stateless singletons, new email and reply, which
 * callers tell apart by type or identity.
 */
package app.email;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ComposeMode {

    public static final class ComposeModeNew extends ComposeMode {
        public static final ComposeModeNew INSTANCE = new ComposeModeNew();

        private ComposeModeNew() {
            super(null);
        }
    }

    public static final class ComposeModeReply extends ComposeMode {
        public static final ComposeModeReply INSTANCE = new ComposeModeReply();

        private ComposeModeReply() {
            super(null);
        }
    }

    private ComposeMode() {
    }

    /**
     * The nested singletons call this with a null marker; it only delegates to the private
     * constructor and adds no state.
     */
    public ComposeMode(DefaultConstructorMarker marker) {
        this();
    }
}
