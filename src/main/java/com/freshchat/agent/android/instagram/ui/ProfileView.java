/*
 * Image view that shows a profile picture loaded through Glide for the profile data it is given.
 * Setting non-null data builds a drawable from the first character of one text value and a color
 * string, and passes it into the Glide request. It then stores the data for getProfileData. When
 * the request's target receives a bitmap, the view shows it wrapped in a RoundedBitmapDrawable.
 */
package com.freshchat.agent.android.instagram.ui;

import I3.a_2;
import I3.b_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public final class ProfileView extends AppCompatImageView {
    private a_2 profileData;

    public ProfileView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Returns null when the font resource cannot be loaded, because the builder is only made from
     * a non-null typeface. text needs at least one character, since substring(0, 1) throws on an
     * empty string. Color.parseColor throws IllegalArgumentException for text it cannot parse.
     */
    private final Drawable createInitialsDrawable(Context context, String text, String colorStr) {
        // font resource used for the initials
        Typeface typeface = ResourcesCompat.g(context, 2131296257);
        b_2.c_2 builder = typeface != null ? b_2.k.a().e().f(typeface).d().a().c() : null;
        if (builder != null) {
            String firstLetter = text.substring(0, 1);
            // Default color, kept when colorStr is null or K7.g_2.u(colorStr) returns true.
            int color = -16777216;
            if (colorStr != null && !K7.g_2.u(colorStr)) {
                color = Color.parseColor(colorStr);
            }
            return builder.b(firstLetter, color);
        }
        return null;
    }

    public final a_2 getProfileData() {
        return this.profileData;
    }

    /**
     * A null argument starts no image request and leaves the current image in place, but still
     * clears the stored data.
     */
    public final void setProfileData(a_2 profileData) {
        if (profileData != null) {
            Context context = getContext();
            Drawable initialsDrawable = createInitialsDrawable(context, profileData.b(), profileData.a());
            ((RequestBuilder) ((RequestBuilder) Glide.t(getContext()).b().L0(null).f()).b0(initialsDrawable)).E0(new W2.b_2(this) {
                @Override
                protected void o(Bitmap bitmap) {
                    RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(ProfileView.this.getContext().getResources(), bitmap);
                    roundedDrawable.e(true);
                    ProfileView.this.setImageDrawable(roundedDrawable);
                }
            });
        }
        this.profileData = profileData;
    }

    public ProfileView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
