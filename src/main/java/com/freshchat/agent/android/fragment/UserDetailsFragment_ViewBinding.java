/*
 * Binds the user details layout's section containers into the fragment's fields by id, and unbind
 * clears them again; the binding can be released only once.
 */
package com.freshchat.agent.android.fragment;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;

public class UserDetailsFragment_ViewBinding implements Unbinder {
  private UserDetailsFragment target;

  public UserDetailsFragment_ViewBinding(UserDetailsFragment target, View source) {
    this.target = target;
    // Each lookup fails when the layout lacks the id, and the two frame lookups also fail when the
    // view has another type.
    target.usagePropertiesContainerView = Utils.findRequiredView(source, R.id.usagePropertiesContainerView, "field 'usagePropertiesContainerView'");
    target.userPropertiesContainerView = Utils.findRequiredView(source, R.id.userPropertiesContainerView, "field 'userPropertiesContainerView'");
    target.androidDevicePropertiesContainerView = Utils.findRequiredView(source, R.id.androidDevicePropertiesContainerView, "field 'androidDevicePropertiesContainerView'");
    target.iosDevicePropertiesContainerView = Utils.findRequiredView(source, R.id.iosDevicePropertiesContainerView, "field 'iosDevicePropertiesContainerView'");
    target.webDevicePropertiesContainerView = Utils.findRequiredView(source, R.id.webDevicePropertiesContainerView, "field 'webDevicePropertiesContainerView'");
    target.freshsalesDetailsContainer = Utils.findRequiredViewAsType(source, R.id.freshsalesDetailsContainer, "field 'freshsalesDetailsContainer'", FrameLayout.class);
    target.freshdeskDetailsContainer = Utils.findRequiredViewAsType(source, R.id.freshdeskDetailsContainer, "field 'freshdeskDetailsContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    UserDetailsFragment target = this.target;
    // A second unbind throws because target is cleared here; UserDetailsFragment nulls its
    // unbinder to avoid that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the old views once its view is destroyed.
    target.usagePropertiesContainerView = null;
    target.userPropertiesContainerView = null;
    target.androidDevicePropertiesContainerView = null;
    target.iosDevicePropertiesContainerView = null;
    target.webDevicePropertiesContainerView = null;
    target.freshsalesDetailsContainer = null;
    target.freshdeskDetailsContainer = null;
  }
}
