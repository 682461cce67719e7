package chat;

/**
 * Wraps an HTML fragment of a message into a whole page for a WebView: a viewport, styles that
 * keep wide content within the screen, then the caller's extra style and script, if any.
 */
public final class HtmlRenderer {

    public static final Renderer INSTANCE = new Renderer() {
        @Override
        public String render(String body, String extraCss, String extraScript) {
            return renderPage(body, extraCss, extraScript);
        }
    };

    public interface Renderer {
        String render(String body, String extraCss, String extraScript);
    }

    private HtmlRenderer() {
    }

    private static String renderPage(String body, String extraCss, String extraScript) {
        StringBuilder page = new StringBuilder();
        page.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        page.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        page.append("<style>body{margin:0;padding:0;word-wrap:break-word;overflow-wrap:break-word;}");
        page.append("img{max-width:100%;height:auto;}table{max-width:100%;}pre{white-space:pre-wrap;}");
        if (extraCss != null) {
            page.append(extraCss);
        }
        page.append("</style></head><body>");
        page.append(body != null ? body : "");
        if (extraScript != null) {
            page.append("<script>").append(extraScript).append("</script>");
        }
        page.append("</body></html>");
        return page.toString();
    }
}
