@file:JvmName("HtmlEmptyCheckKt")

package richeditor

import org.jsoup.Jsoup

// True when the parsed HTML has no visible text.
fun String.isEmptyHtml(): Boolean {
    // Only the length of the parsed text is tested, so markup without any text counts as
    // empty.
    return Jsoup.parse(this)
            .text()
            .length == 0
}
