package web;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows a URL to where it ends up.
 */
public class UrlFetcher {

    /**
     * The final URL after redirects, or null when the server does not answer with success.
     */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            return code >= 200 && code < 300 ? connection.getURL().toString() : null;
        } finally {
            connection.disconnect();
        }
    }
}
