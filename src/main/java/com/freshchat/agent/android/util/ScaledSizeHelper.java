/*
 * Fits image dimensions into the preview width from ImageUtils while keeping the aspect ratio,
 * then writes the result into a view's layout params.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import app.image.ImageUtils;

public class ScaledSizeHelper {
    int screenWidth;

    public ScaledSizeHelper(Context context) {
        this.screenWidth = ImageUtils.getPreviewSize(context);
    }

    public Point scaleToFit(int w, int h) {
        float ratio = (float) h / w;
        int newWidth, newHeight;

        // Images are only shrunk, never enlarged. For example, w=2000 and h=1000 with a preview
        // width of 1000 give ratio 0.5 and a size of 1000x500, while 800x600 stays 800x600.
        if (w > screenWidth) {
            newWidth = screenWidth;
            newHeight = (int) (newWidth * ratio);
        } else {
            newWidth = w;
            newHeight = h;
        }

        Point point = new Point();
        point.x = newWidth;
        point.y = newHeight;
        return point;
    }

    public void applySize(View v, Point point) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = point.x;
        layoutParams.height = point.y;
        v.setLayoutParams(layoutParams);
    }

}
