package richeditor;

import html.HtmlParser;

public final class HtmlEmptyCheckKt {

    // True when the parsed HTML has no visible text.
    public static boolean isEmptyHtml(String content) {
        // Only the length of the parsed text is tested, so markup without any text counts as
        // empty.
        return HtmlParser.parse(content)
                .text()
                .length() == 0;
    }

}
