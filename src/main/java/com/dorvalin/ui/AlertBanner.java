package com.dorvalin.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textview.MaterialTextView;

/**
 * A one-line notice across the top of a screen.
 */
public class AlertBanner extends MaterialTextView {

    public AlertBanner(Context context) {
        super(context);
    }

    public AlertBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
