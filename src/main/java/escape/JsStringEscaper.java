/*
 * Walks the text once, writing each character either as-is or as a backslash escape, and returns
 * the escaped copy.
 */
package escape;

/**
 * Escapes a string for use inside a double-quoted JavaScript string literal.
 */
public final class JsStringEscaper {

    private JsStringEscaper() {
    }

    public static String escape(String value) {
        if (value == null) {
            // Null gives an empty string rather than an error.
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': builder.append("\\\\"); break;
                case '"': builder.append("\\\""); break;
                // Single quotes are escaped too, so the result also fits a single-quoted literal.
                case '\'': builder.append("\\'"); break;
                case '\n': builder.append("\\n"); break;
                case '\r': builder.append("\\r"); break;
                case '\t': builder.append("\\t"); break;
                // Older JavaScript engines treat these separators as line ends inside literals.
                case '\u2028': builder.append("\\u2028"); break;
                case '\u2029': builder.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        builder.append(String.format("\\u%04x", (int) c));
                    } else {
                        builder.append(c);
                    }
            }
        }
        return builder.toString();
    }
}
