/*
 * Thin wrappers over Android's Html class. Parsing uses compact mode with an optional image getter
 * and no tag handler, and serialising writes each paragraph line separately.
 */
package form;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

    public static Spanned fromHtml(String html) {
        return fromHtmlWithImages(html, null);
    }

    public static Spanned fromHtmlWithImages(String html, Html.ImageGetter imageGetter) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, imageGetter, null);
    }

    public static String toHtml(Spanned spannable) {
        return Html.toHtml(spannable, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
    }

}
