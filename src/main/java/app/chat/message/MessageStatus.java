/*
 * Models a message's delivery state as a closed set of singletons. The private constructor lets
 * only the nested classes extend it, and each exposes one INSTANCE carrying a fixed uppercase
 * label. Callers can compare statuses by identity or by getLabel().
 */
package app.chat.message;

public abstract class MessageStatus {
    private final String label;

    /**
     * Private, so the six nested classes below are the only subclasses and each label, such as
     * "SENT", is set once here.
     */
    private MessageStatus(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public static final class InProgress extends MessageStatus {
        public static final InProgress INSTANCE = new InProgress();

        private InProgress() {
            super("IN_PROGRESS");
        }
    }

    public static final class Sent extends MessageStatus {
        public static final Sent INSTANCE = new Sent();

        private Sent() {
            super("SENT");
        }
    }

    public static final class Delivered extends MessageStatus {
        public static final Delivered INSTANCE = new Delivered();

        private Delivered() {
            super("DELIVERED");
        }
    }

    public static final class Read extends MessageStatus {
        public static final Read INSTANCE = new Read();

        private Read() {
            super("READ");
        }
    }

    public static final class Deleted extends MessageStatus {
        public static final Deleted INSTANCE = new Deleted();

        private Deleted() {
            super("DELETED");
        }
    }

    public static final class Failed extends MessageStatus {
        public static final Failed INSTANCE = new Failed();

        private Failed() {
            super("FAILED");
        }
    }
}
