package com.dorvalin.editor;

import android.content.Context;
import android.util.AttributeSet;

import richeditor.RichEditor;

/**
 * The editor WebView placed in layouts: a RichEditor that can be declared from XML.
 */
public class TouchyEditableWebView extends RichEditor {

    public TouchyEditableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
