/*
 * Resolves resources and theme attributes from a Context. resolveThemeAttrId reads one attribute
 * from either the current theme or a given style and returns its resource id, or -1 when it
 * cannot. When debug is allowed and the attribute is missing, preloadAttrResources reads every
 * field of the consumer SDK's R.attr class on a background thread.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.freshchat.consumer.sdk.R;

import java.lang.reflect.Field;

public class ResourceUtils {
    public static int getDimensionPixelSize2(Context context, int resourceId) {
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Returns an empty string rather than throwing for a null context, a non-positive id or an
     * unknown resource.
     */
    public static String getResourceEntryName2(Context context, int resId) {
        if (context == null || resId <= 0 || context.getResources() == null) {
            return "";
        }
        try {
            return context.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static int getThemeAttrId(Context context, int attr) {
        return getThemeAttrIdChecked(context, attr, true);
    }

    public static int getThemeAttrIdChecked(Context context, int attr, final boolean isDebugAllowed) {
        return resolveThemeAttrId(context, 0, attr, isDebugAllowed);
    }

    /**
     * styleId 0 selects the context's theme; any other value reads the attribute from that style.
     * The TypedArray is recycled in finally even when the lookup throws, and any exception leaves
     * the result at -1.
     */
    public static int resolveThemeAttrId(final Context context, final int styleId, final int attr, final boolean isDebugAllowed) {
        int themeAttrId = -1;
        TypedArray typedArray = null;
        try {
            if (styleId == 0) {
                typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});
            } else {
                typedArray = context.obtainStyledAttributes(styleId, new int[]{attr});
            }
            if (typedArray != null && typedArray.getIndexCount() != 0) {
                // Still -1 when the attribute is present but holds no resource reference.
                themeAttrId = typedArray.getResourceId(0, -1);
            } else {
                if (isDebugAllowed)
                    preloadAttrResources(context, attr);
            }
        } catch (Exception e) {
            // the attribute stays unresolved (-1)
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return themeAttrId;
    }

    private static final void preloadAttrResources(Context context, int attrId) {
        // Runs only when the attribute id has no resource entry name; a resolvable name returns
        // early.
        if (!StringUtils.isBlank(getResourceEntryName2(context, attrId))) {
            return;
        }
        // load the resources in a background thread
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {

                for (Field field : R.attr.class.getFields()) {
                    try {
                        field.getInt(null);
                    } catch (IllegalAccessException e) {
                    }
                }

            }
        });
        myThread.start();
    }
}
