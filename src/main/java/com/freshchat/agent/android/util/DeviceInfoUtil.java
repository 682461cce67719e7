/*
 * Gathers device facts into a DeviceDescription: manufacturer, model, SDK level and app version
 * code come from AppDeviceInfo, and the OS name is fixed as "Android". It also reports the default
 * display's full width in pixels.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.freshchat.agent.android.model.DeviceDescription;

public class DeviceInfoUtil {
    public static DeviceDescription buildDeviceDescription(Context context) {
        DeviceDescription deviceDescription = new DeviceDescription();
        deviceDescription.setDeviceManufacturer(AppDeviceInfo.getManufacturer());
        deviceDescription.setDeviceModel(AppDeviceInfo.getModel());
        deviceDescription.setOs("Android");
        deviceDescription.setOsVersion(String.valueOf(AppDeviceInfo.getSdkInt()));
        deviceDescription.setAppVersionCode(String.valueOf(AppDeviceInfo.getAppVersionCode2(context)));
        return deviceDescription;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the display's whole size, so the width includes areas covered by
        // system decorations and not only the app's window.
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }
}
