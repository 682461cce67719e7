/*
 * Placeholder names without their braces, so "{article_id}" becomes "article_id".
 */
package app.deeplink;

public class UrlPlaceholders {
  public static String getArticleIdPlaceholder() {
    return stripBraces("{article_id}");
  }

  public static String getCategoryIdPlaceholder() {
    return stripBraces("{category_id}");
  }

  private static String stripBraces(String str) {
    return str.replace("{", "").replace("}", "");
  }
}
