/*
 * Base class whose applyOptions hook does nothing unless a subclass overrides it.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class AppGlideModule {
  public void applyOptions(
      Context context, Glide glide,
      Registry registry) {}
}
