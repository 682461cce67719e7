/*
 * Builds a deeplink URI from a DeeplinkType template plus literal text substitutions, and fires it
 * as an ACTION_VIEW intent carrying optional extras. Callers chain setType, addUrlParam, putExtra
 * and setRequestCode on one Builder, then call launch or toUri. The Builder writes straight into a
 * single private DeeplinkParams, so every call on one builder edits the same state. setType must
 * come before toUri or launch, because the URL comes from the type.
 */
package app.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public class DeeplinkParams {
  private DeeplinkType type;
  private HashMap<String, String> urlParams;
  private Bundle extras;
  private int requestCode;

  private DeeplinkParams() {

  }

  public static class Builder {
    private DeeplinkParams deeplink;

    public Builder() {
      this.deeplink = new DeeplinkParams();
    }

    /**
     * Booleans stay booleans and every other value is stored as its String.valueOf text. An
     * Integer 5 arrives as "5" and a null value as "null". The bundle is created on first use.
     */
    public Builder putExtra(String key, Object value) {
      if (deeplink.extras == null) {
        deeplink.extras = new Bundle();
      }
      if (value instanceof Boolean) {
        deeplink.extras.putBoolean(key, (Boolean) value);
      } else {
        deeplink.extras.putString(key, String.valueOf(value));
      }
      return this;
    }

    public Builder addUrlParam(String key, String value) {
      if (deeplink.urlParams == null) {
        deeplink.urlParams = new HashMap<>();
      }
      deeplink.urlParams.put(key, value);
      return this;
    }

    /**
     * Each param key replaces every literal occurrence of that key in the template, one entry at a
     * time in the map's iteration order. With no params the template is parsed unchanged.
     */
    public Uri toUri() {
      String url = deeplink.type.getUrl();
      if (CollectionUtils.isNotEmptyMap(deeplink.urlParams)) {
        for (Map.Entry<String, String> entry : deeplink.urlParams.entrySet()) {
          url = url.replace(entry.getKey(), entry.getValue());
        }
      }
      return Uri.parse(url);
    }

    /**
     * A non-zero request code is used only when the context is an Activity; otherwise the intent
     * is started plainly and the code is dropped. Any exception, such as ActivityNotFoundException
     * when no app handles the URI, is logged and not rethrown.
     */
    public void launch(Context context) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(toUri());
        if (deeplink.extras != null) {
          intent.putExtras(deeplink.extras);
        }
        if (deeplink.requestCode != 0 && context instanceof Activity) {
          ((Activity) context).startActivityForResult(intent, deeplink.requestCode);
        } else {
          context.startActivity(intent);
        }
      } catch (Exception e) {
        AppLogger.logError("HOTLINE", "Deeplink launch error - " + e.toString());
      }
    }

    public Builder setRequestCode(int requestCode) {
      deeplink.requestCode = requestCode;
      return this;
    }

    public Builder setType(DeeplinkType type) {
      deeplink.type = type;
      return this;
    }
  }
}
