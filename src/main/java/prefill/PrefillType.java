package prefill;

import com.freshchat.agent.android.util.StringUtils;

/**
 * Where a ticket field's prefill value comes from. Each server name equals its constant's name;
 * a blank or unknown name gives UNKNOWN.
 */
public enum PrefillType {
    USER_PROPERTIES,
    USER_META,
    CONVERSATION_META,
    IOS_META,
    ANDROID_META,
    WEB_META,
    CONVERSATION_PROPERTIES_CUSTOM,
    CONVERSATION_PROPERTIES_DEFAULT,
    UNKNOWN;

    public static PrefillType get(String serverName) {
        if (StringUtils.isBlank(serverName)) {
            return UNKNOWN;
        }
        for (PrefillType type : values()) {
            if (type.name().equals(serverName)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
