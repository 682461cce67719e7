package normalizer;

import com.freshchat.agent.android.util.UrlUtils;

import java.util.Locale;

/**
 * Turns what was typed into a helpdesk field into a bare host: no scheme, no path, lower case.
 */
public final class DomainNormalizer {
    public static final DomainNormalizer INSTANCE = new DomainNormalizer();

    private DomainNormalizer() {
    }

    public String normalize(String input) {
        String host = UrlUtils.stripScheme(input.trim()).toLowerCase(Locale.ROOT);
        int slash = host.indexOf('/');
        return slash >= 0 ? host.substring(0, slash) : host;
    }
}
