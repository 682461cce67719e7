/*
 * Renders a circular user avatar in an ImageView. It draws a coloured circle with the uppercased
 * first letter of the name into a square bitmap, then either shows that bitmap or uses it as the
 * placeholder and error image while ImageLoader fetches pictureUrl. Data arrives through
 * AvatarBuilder.applyTo, which copies the fields and requests a refresh; attaching to a window
 * also requests one. Refreshes are coalesced through refreshPending and run in a Runnable posted
 * to the view. The new design sizes the bitmap from themed dimensions chosen by size, while the
 * old design uses the measured view size and scale factors read from resources.
 */
package com.freshchat.agent.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;


import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.ImageLoader;
import com.freshchat.agent.android.util.ResourceUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.CrashReporter;

@SuppressLint("AppCompatCustomView")
public class UserAvatar extends ImageView {

  /**
   * True means no render is queued. It is cleared when a render is posted, so several calls before
   * the Runnable runs produce one render that reads the latest fields.
   */
  private boolean refreshPending = true;
  private long userId;
  private String userName;
  private boolean showBorder;
  private String pictureUrl;
  /**
   * Loaded lazily from dimen resources on the first old-design render; 0 means not loaded yet.
   */
  private float textScaleFactor, borderScaleFactor;
  private boolean crossFade = true;
  private boolean newDesign = false;
  /**
   * Size code read from the fc_size attribute. Only 3, 5, 6 and 7 have their own cases; any other
   * value uses the xxlarge entries, the same as 3.
   */
  private int size = 0;

  public UserAvatar(Context context) {
    super(context);
  }

  public UserAvatar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Attribute read failures are reported and the field defaults are kept; the array is recycled
    // in finally on both paths.
    TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UserAvatar, 0, 0);
    try {
      crossFade = array.getBoolean(R.styleable.UserAvatar_fc_enableCrossFade, crossFade);
      newDesign = array.getBoolean(R.styleable.UserAvatar_fc_enableNewDesign, newDesign);
      size = array.getInt(R.styleable.UserAvatar_fc_size, size);
    } catch (Exception e) {
      CrashReporter.recordException(e);
    } finally {
      array.recycle();
    }
  }

  private int getDimensionForSize() {
    // Maps the size code to a themed pixel dimension. Width and height both come from here, so the
    // new-design bitmap is a square of this size.
    switch (size) {
      case 3:
        return ResourceUtils.getDimensionPixelSize2(getContext(), ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_avatar_xxlarge_dimen));
      case 5:
        return ResourceUtils.getDimensionPixelSize2(getContext(), ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_avatar_xlarge_dimen));
      case 6:
        return ResourceUtils.getDimensionPixelSize2(getContext(), ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_avatar_normal_dimen));
      case 7:
        return ResourceUtils.getDimensionPixelSize2(getContext(), ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_avatar_xxsmall_dimen));
      default:
        return ResourceUtils.getDimensionPixelSize2(getContext(), ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_avatar_xxlarge_dimen));

    }
  }

  private int getHeightForSize() {
    return getDimensionForSize();
  }

  private float getTextSize() {
    switch (size) {
      case 3:
        return ResourceUtils.getDimensionPixelSize2(getContext(), ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_avatar_xxlarge_text_size));
      case 5:
        return ResourceUtils.getDimensionPixelSize2(getContext(), ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_avatar_xlarge_text_size));
      case 6:
        return ResourceUtils.getDimensionPixelSize2(getContext(), ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_avatar_normal_text_size));
      case 7:
        return ResourceUtils.getDimensionPixelSize2(getContext(), ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_avatar_xxsmall_text_size));
      default:
        return ResourceUtils.getDimensionPixelSize2(getContext(), ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_avatar_xxlarge_text_size));
    }
  }

  private int getWidthForSize() {
    return getDimensionForSize();
  }

  /**
   * Builder methods
   */
  public static AvatarBuilder newBuilder() {
    return new AvatarBuilder();
  }

  private void drawCenteredText(Canvas canvas, Paint paint, String text) {
    // The clip bounds give the canvas size before the rect is reused for the text bounds. With a
    // 100x100 canvas and glyph bounds left 2, width 40, height 50, bottom 0, x = 50-20-2 = 28 and
    // y = 50+25-0 = 75. The glyph then spans 30..70 horizontally and 25..75 vertically.
    Rect rect = new Rect();
    canvas.getClipBounds(rect);
    int cHeight = rect.height();
    int cWidth = rect.width();
    // Left alignment makes x the glyph origin, which the rect.left offset then corrects.
    paint.setTextAlign(Paint.Align.LEFT);
    paint.getTextBounds(text, 0, text.length(), rect);
    float x = cWidth / 2f - rect.width() / 2f - rect.left;
    float y = cHeight / 2f + rect.height() / 2f - rect.bottom;
    canvas.drawText(text, x, y, paint);
  }

  private void refreshAvatar() {
    if (refreshPending) {
      refreshPending = false;
      post(new Runnable() {
        @Override
        public void run() {
          // Reset first so that the early returns below never leave refreshes blocked; any later
          // call can queue a new render.
          refreshPending = true;

          if(newDesign) {

            // With neither a picture nor a name there is nothing to draw, so a fixed placeholder
            // drawable is shown.
            if (StringUtils.isBlank(pictureUrl) && StringUtils.isBlank(userName)) {
              setImageResource(R.drawable.fc_ic_assignee_placeholder_cust_data);
              return;
            }

            // This exact pictureUrl value selects a different fixed drawable instead of loading
            // it.
            if(StringUtils.equalsNullSafe(pictureUrl, "OLD_BOT_PIC_PLACEHOLDER")){
              setImageResource(R.drawable.fc_ic_assignee_placeholder_no_msg);
              return;
            }

            int w = getWidthForSize();
            int h = getHeightForSize();

            // A themed dimension of 0 stops here, since Bitmap.createBitmap rejects zero sizes.
            if (w == 0 || h == 0) {
              return;
            }

            // The side of the square bitmap is the smaller of the two sizes.
            int d = w > h ? h : w;

            Bitmap b = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            // Circle background

            AvatarColors avatarColors = UserHelper.getAvatarTheme(getContext(), userId);
            // The background, stroke and text colours come from the AvatarColors chosen for this
            // userId.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(avatarColors.backgroundColor);
            drawable.setShape(GradientDrawable.OVAL);
            // The stroke width is the themed fc_card_elevation dimension.
            drawable.setStroke((int) getResources().getDimension(ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_card_elevation)), avatarColors.strokeColor);
            Rect bound = new Rect();
            bound.top = 0;
            bound.left = 0;
            bound.bottom = d;
            bound.right = d;
            drawable.setBounds(bound);
            drawable.draw(c);

            // Initials text
            if(StringUtils.isNotBlank(userName)){
              // Only the first character is used; for example, "alice" gives "A".
              String initials = String.valueOf(userName.toUpperCase().charAt(0));
              Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG);
              // This TextView is created only to resolve the typeface from the themed text
              // appearance.
              TextView fooTextView = new AppCompatTextView(getContext());
              TextViewCompat.setTextAppearance(fooTextView, ResourceUtils.getThemeAttrId(getContext(), R.attr.fc_font_family));
              pText.setColor(avatarColors.textColor);
              pText.setTextSize(getTextSize());
              pText.setTypeface(fooTextView.getTypeface());
              drawCenteredText(c, pText, initials);
            }

            // Setup circular background image
            if (StringUtils.isNotBlank(pictureUrl)) {
              BitmapDrawable image = new BitmapDrawable(getResources(), b);
              // The drawn initials bitmap serves as both placeholder and error image, so a failed
              // load still shows the initials; override requests the image at w by h.
              ImageLoader.ImageRequest rq = ImageLoader.getInstance(getContext())
                      .load(pictureUrl)
                      .placeholder(image)
                      .error(image)
                      .override(w, h);
              if (crossFade) {
                rq.enableCrossFade();
              }
              rq.into(UserAvatar.this, "User Avatar");
              setBackground(ContextCompat.getDrawable(getContext(), R.drawable.fc_bg_circle_white));
            } else {
              setImageBitmap(b);
            }

          } else {

            // Old-design scale factors are loaded once and reused on later renders.
            if (textScaleFactor == 0) {
              TypedValue scaleFactor = new TypedValue();
              getResources().getValue(R.dimen.fc_avatar_font, scaleFactor, true);
              textScaleFactor = scaleFactor.getFloat();
            }

            if (borderScaleFactor == 0) {
              TypedValue scaleFactor = new TypedValue();
              getResources().getValue(R.dimen.fc_avatar_border, scaleFactor, true);
              borderScaleFactor = scaleFactor.getFloat();
            }

            // The measured size is 0 before layout. The early return leaves refreshPending true,
            // so a later attach or applyTo can draw again.
            int w = getWidth();
            int h = getHeight();

            if (w == 0 || h == 0) {
              return;
            }

            int d = w > h ? h : w;

            Bitmap b = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Circle background
            p.setColor(UserHelper.getColorForId(getContext(), userId));
            // Integer division sets the centre and radius; for example, d = 45 gives centre (22,
            // 22) and radius 22.
            c.drawCircle(d / 2, d / 2, d / 2, p);

            if (userId != 0 && StringUtils.isBlank(userName)) {
              // The default name is written back into the field, so later renders keep it. A
              // userId of 0 with no name draws no initials.
              userName = UserHelper.getDefaultName(getContext());
            }

            // Initials text
            if (StringUtils.isNotBlank(userName)) {
              String initials = String.valueOf(userName.toUpperCase().charAt(0));
              Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG);
              pText.setColor(ContextCompat.getColor(getContext(), R.color.fc_white));
              // The size is d times the scale factor, truncated; for example, d = 100 and a factor
              // of 0.4 give 40 px.
              pText.setTextSize((int) (d * textScaleFactor));
              drawCenteredText(c, pText, initials);
            }

            // Circle border
            if (showBorder) {
              Paint pBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
              pBorder.setColor(ContextCompat.getColor(getContext(), R.color.fc_white_80));
              // Draws a corner dot touching the right and bottom edges; for example, d = 100 and a
              // factor of 0.3 give border 15, centred at (85, 85) with radius 15.
              int border = (int) (d * borderScaleFactor / 2);
              c.drawCircle(d - border, d - border, border, pBorder);
            }

            // Setup circular background image (with bitmap as placeholder)
            if (StringUtils.isNotBlank(pictureUrl)) {
              BitmapDrawable image = new BitmapDrawable(getResources(), b);
              ImageLoader.ImageRequest rq = ImageLoader.getInstance(getContext())
                      .load(pictureUrl)
                      .placeholder(image)
                      .error(image)
                      .override(w, h);
              if (crossFade) {
                rq.enableCrossFade();
              }
              rq.into(UserAvatar.this, "User Avatar");
              setBackground(ContextCompat.getDrawable(getContext(), R.drawable.fc_bg_circle_white));
            } else {
              // Without a picture URL, the drawn bitmap itself becomes the image.
              setImageBitmap(b);
            }
          }
        }
      });
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Attaching queues a render, which covers avatars configured before they were shown.
    refreshAvatar();
  }

  /**
   * Builder class
   */
  public static class AvatarBuilder {

    /**
     * Values held until applyTo; showBorder has no builder method, so it is copied as false.
     */
    private long userId;
    private String userName;
    private boolean showBorder;
    private String pictureUrl;

    public void applyTo(UserAvatar avatar) {
      // Overwrites all four avatar fields, including with nulls, then queues a single coalesced
      // refresh.
      avatar.userId = userId;
      avatar.userName = userName;
      avatar.pictureUrl = pictureUrl;
      avatar.showBorder = showBorder;
      avatar.refreshAvatar();
    }

    public AvatarBuilder withUserId(long userId) {
      this.userId = userId;
      return this;
    }

    public AvatarBuilder withName(String userName) {
      this.userName = userName;
      return this;
    }

    public AvatarBuilder withPictureUrl(String pictureUrl) {
      this.pictureUrl = pictureUrl;
      return this;
    }

  }

  /**
   * Sets if new design is needed
   */
  public void setNewDesign(boolean newDesign) {
    // Does not trigger a redraw; it takes effect on the next refresh from attach or applyTo.
    this.newDesign = newDesign;
  }

  public void setSize(int size) {
    // Read on the next refresh to pick the themed dimension and text size.
    this.size = size;
  }

  public static class AvatarColors {

    /**
     * Private, but read directly by UserAvatar's new-design render, since a nested class shares
     * access with its enclosing class.
     */
    private final int backgroundColor;
    private final int strokeColor;
    private final int textColor;

    public AvatarColors(int backgroundColor, int strokeColor, int textColor) {
      this.backgroundColor = backgroundColor;
      this.strokeColor = strokeColor;
      this.textColor = textColor;
    }
  }
}
