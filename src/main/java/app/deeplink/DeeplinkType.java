/*
 * Deeplink kinds whose URL is a fixed scheme prefix plus host plus a path template with
 * placeholders in braces. Each type may carry a regex for recognising incoming intents.
 */
package app.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.freshchat.agent.android.util.StringUtils;

import java.util.regex.Pattern;

public enum DeeplinkType {
  FAQ("faq/"),
  FAQ_CATEGORY(FAQ, "category?category_id={category_id}",
      "freshchat://faq/category\\?category_id=[0-9]+"),
  FAQ_ARTICLE(FAQ,"article?category_id={category_id}&article_id={article_id}",
      "freshchat://faq/article\\?category_id=[0-9]+&article_id=[0-9]+");

  private String host;
  private String pathPrefix;
  private Pattern pattern;

  DeeplinkType(String host) {
    this.host = host;
  }

  DeeplinkType(DeeplinkType type, String pathPrefix) {
    this.host = type.host;
    this.pathPrefix = pathPrefix;
  }

  DeeplinkType(DeeplinkType type, String pathPrefix, String pattern) {
    this.host = type.host;
    this.pathPrefix = pathPrefix;
    this.pattern = Pattern.compile(pattern);
  }

  /**
   * FAQ_CATEGORY yields the prefix followed by "faq/category?category_id={category_id}". A blank
   * host gives only the prefix, and a blank pathPrefix gives prefix plus host.
   */
  public String getUrl() {
    String deeplinkUrl = "freshchat://";
    if (StringUtils.isNotBlank(host)) {
      deeplinkUrl += host;
      if (StringUtils.isNotBlank(pathPrefix)) {
        deeplinkUrl += pathPrefix;
      }
    }
    return deeplinkUrl;
  }

  /**
   * Only types built with a pattern can match, so FAQ always returns false. The whole data URI
   * must match, and ids must be digits.
   */
  public boolean matches(Intent intent) {
    if (pattern == null || intent == null || intent.getData() == null) {
      return false;
    }
    Uri uri = intent.getData();
    String uriStr = uri.toString();
    return pattern.matcher(uriStr).matches();
  }
}
