/*
 * Connects UserProfileActivity's view fields to views in a layout, and later releases them. The
 * constructor looks up each required view by numeric id under source, casting it where a type is
 * given, and assigns it to the target field. unbind drops the target reference and clears every
 * field, and a second unbind throws.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.freshchat.agent.android.ui.UserAvatar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public class UserProfileActivity_ViewBinding implements Unbinder {
    private UserProfileActivity target;

    /**
     * Each quoted field name labels the field in the error Utils raises when a view is missing or
     * has the wrong type. Source must already contain the inflated layout.
     */
    public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, 2131363029, "field 'toolbar'", Toolbar.class);
        target.userNameView = Utils.findRequiredViewAsType(source, 2131363035, "field 'userNameView'", TextView.class);
        target.userEmailView = Utils.findRequiredViewAsType(source, 2131363032, "field 'userEmailView'", TextView.class);
        target.userPhoneView = Utils.findRequiredViewAsType(source, 2131363036, "field 'userPhoneView'", TextView.class);
        target.userAvatarView = Utils.findRequiredViewAsType(source, 2131363030, "field 'userAvatarView'", UserAvatar.class);
        // userAvatarBgView, progressBar and locationContainer are looked up as plain Views with no
        // type check.
        target.userAvatarBgView = Utils.findRequiredView(source, 2131363031, "field 'userAvatarBgView'");
        target.appBarLayout = Utils.findRequiredViewAsType(source, 2131363024, "field 'appBarLayout'", AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, 2131363026, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.progressBar = Utils.findRequiredView(source, 2131363027, "field 'progressBar'");
        target.userProfileTabLayout = Utils.findRequiredViewAsType(source, 2131363028, "field 'userProfileTabLayout'", TabLayout.class);
        target.userProfileViewPager = Utils.findRequiredViewAsType(source, 2131363037, "field 'userProfileViewPager'", ViewPager.class);
        target.locationContainer = Utils.findRequiredView(source, 2131363034, "field 'locationContainer'");
        target.locationView = Utils.findRequiredViewAsType(source, 2131363033, "field 'locationView'", TextView.class);
        target.authStatusIndicator = Utils.findRequiredViewAsType(source, 2131363025, "field 'authStatusIndicator'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        UserProfileActivity target = this.target;
        // Nulling target before the fields lets a repeated unbind be detected here and rejected
        // with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.userNameView = null;
        target.userEmailView = null;
        target.userPhoneView = null;
        target.userAvatarView = null;
        target.userAvatarBgView = null;
        target.appBarLayout = null;
        target.collapsingToolbarLayout = null;
        target.progressBar = null;
        target.userProfileTabLayout = null;
        target.userProfileViewPager = null;
        target.locationContainer = null;
        target.locationView = null;
        target.authStatusIndicator = null;
    }
}
