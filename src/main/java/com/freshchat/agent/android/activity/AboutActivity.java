/*
 * Shows the toolbar with an up arrow and a title, and fills the version line with the installed
 * version name. It also reports the screen to ScreenNavigator each time it comes to the front.
 */
package com.freshchat.agent.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics2.ScreenNavigator;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.AppDeviceInfo;

/**
 * About screen opened from the profile: the app's name and its installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.about_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow and title are set only when an
        // action bar is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.about_title);
        }
        TextView versionText = findViewById(R.id.about_version);
        versionText.setText(getString(R.string.about_version, AppDeviceInfo.getAppVersionName2(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is called in onResume rather than onCreate, so coming back to the screen reports it
        // again.
        ScreenNavigator.openAbout(this);
    }
}
