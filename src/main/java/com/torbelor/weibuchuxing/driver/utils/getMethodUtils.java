/*
 * Small helpers bound to a context: reading the installed version name and switching status bar
 * icons between dark and light.
 */
package com.torbelor.weibuchuxing.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

public class getMethodUtils {
    private final Context context;

    private getMethodUtils(Context context) {
        this.context = context;
    }

    public static getMethodUtils getInstance(Context context, WebView webView) {
        // Each call builds a new object; nothing is cached.
        return new getMethodUtils(context);
    }

    //应用的版本名
    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty string if the package lookup fails.
            return "";
        }
    }

    //沉浸式状态栏，dark为true时状态栏文字为深色
    public void setImmersiveStatusBar(boolean dark, Activity activity) {
        // The light-status-bar flag exists from API 23; on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Only this one flag is set or cleared; the other system UI flags keep their current
            // values.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
