/*
 * Reads device, OS and package details for display. getDebugInfo joins localized labels with Build
 * fields into a multi-line text. The version getters go through getPackageInfoWithFlags, which
 * needs both a PackageManager and a package name from the Context. They log failures to
 * CrashReporter and return fallback values instead of throwing. The helpers that check their
 * Context reject null with IllegalArgumentException.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.freshchat.agent.android.R;

public class AppDeviceInfo {

    /**
     * The text starts with the app name and four consecutive separators, which leave blank lines.
     * Each label then sits on its own line with its values after tab characters. Using
     * line.separator keeps the platform's line ending.
     */
    public static String getDebugInfo(Context context) {
        String appName = context.getString(R.string.app_name_lowercase);
        String newLine = System.getProperty("line.separator");
        return appName + newLine + newLine + newLine + newLine + context.getString(R.string.str_android_version) + newLine + context.getString(R.string.str_device) + "\t" + getManufacturer() + "\t" + getModel() + newLine
                + context.getString(R.string.str_sdk_version) + "\t" + getSdkInt() + newLine
                + context.getString(R.string.str_app_version) + "\t" + getSdkVersionCode();
    }

    /**
     * Returns a fixed constant, unlike getPackageName2, which reads the running application's
     * package name.
     */
    public static String getAppPackageName() {
        return "com.freshchat.agent.android";
    }

    /**
     * Substitutes the runtime package name into the store listing template, so a build with a
     * different application id points to its own listing.
     */
    public static String getPlayStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id={{package-name}}".replace("{{package-name}}", getPackageName2(context));
    }

    /**
     * Returns -1 when package info is unavailable or the lookup throws; the exception is logged,
     * not rethrown.
     */
    public static int getAppVersionCode2(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getAppVersionCode() requires a valid context");
        }
        int appVersion = -1;

        try {
            PackageInfo packageInfo = getPackageInfo2(context);
            if (packageInfo != null) {
                appVersion = packageInfo.versionCode;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return appVersion;
    }

    /**
     * Falls back to the literal text unknown on failure. If package info exists but has no
     * versionName, null is returned.
     */
    public static String getAppVersionName2(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getAppVersionName() requires a valid context");
        }
        String appVersion = "unknown";

        try {
            PackageInfo packageInfo = getPackageInfo2(context);
            if (packageInfo != null) {
                appVersion = packageInfo.versionName;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return appVersion;
    }

    public static int getSdkVersionCode() {
        return 824;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    private static PackageInfo getPackageInfo2(Context context) {
        return getPackageInfoWithFlags(context, 0);
    }

    /**
     * Returns null without logging when no PackageManager is available or the package name is
     * blank. A NameNotFoundException is logged and also yields null. Within this class it is
     * reached only through getPackageInfo2, with flags 0.
     */
    private static PackageInfo getPackageInfoWithFlags(Context context, int flags) {
        if (context == null) {
            throw new IllegalArgumentException("getPackageInfo() requires a valid context");
        }
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = getPackageManager2(context);
            if (packageManager == null) {
                return null;
            }
            String packageName = getPackageName2(context);
            if (StringUtils.isBlank(packageName)) {
                return null;
            }
            packageInfo = packageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.logException(e);
        }
        return packageInfo;
    }

    /**
     * Catches any exception from the Context so that callers see null instead, which
     * getPackageInfoWithFlags treats as unavailable.
     */
    public static final PackageManager getPackageManager2(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getPackageManager() requires a valid context");
        }
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return packageManager;
    }

    public static String getPackageName2(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getPackageName() requires a valid context");
        }
        return context.getApplicationInfo().packageName;
    }
}
