/*
 * Defines a closed set of reply-type ids as singleton subclasses, each holding one fixed integer
 * from 1 to 7. The private constructor means only the nested classes can extend the base.
 * ReplyTypeResolver hands out these ints through getId.
 */
package com.freshchat.agent.android.util;

/**
 * Ids of the reply types that can be chosen in the reply editor.
 */
public abstract class ReplyTypeId {

    /**
     * Ids must stay distinct across subclasses, since only the int is passed on; 1 marks a private
     * note and 6 the default editor.
     */
    private final int id;

    private ReplyTypeId(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }


    public static final class PrivateNoteId extends ReplyTypeId {
        public static final PrivateNoteId INSTANCE = new PrivateNoteId();

        private PrivateNoteId() {
            super(1);
        }
    }

    public static final class WhatsAppId extends ReplyTypeId {
        public static final WhatsAppId INSTANCE = new WhatsAppId();

        private WhatsAppId() {
            super(2);
        }
    }

    public static final class InstaDmId extends ReplyTypeId {
        public static final InstaDmId INSTANCE = new InstaDmId();

        private InstaDmId() {
            super(3);
        }
    }

    public static final class FacebookMessengerId extends ReplyTypeId {
        public static final FacebookMessengerId INSTANCE = new FacebookMessengerId();

        private FacebookMessengerId() {
            super(4);
        }
    }

    public static final class SmsId extends ReplyTypeId {
        public static final SmsId INSTANCE = new SmsId();

        private SmsId() {
            super(5);
        }
    }

    /**
     * This is used to describe `default reply editor`
     * when source type = null
     */
    public static final class ReplyEditorDefaultId extends ReplyTypeId {
        public static final ReplyEditorDefaultId INSTANCE = new ReplyEditorDefaultId();

        private ReplyEditorDefaultId() {
            super(6);
        }
    }

    public static final class EmailId extends ReplyTypeId {
        public static final EmailId INSTANCE = new EmailId();

        private EmailId() {
            super(7);
        }
    }
}
