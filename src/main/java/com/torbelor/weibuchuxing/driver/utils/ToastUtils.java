/*
 * One shared instance shows short toasts. The caller passes a context on each call, so none is
 * stored.
 */
package com.torbelor.weibuchuxing.driver.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static final ToastUtils instance = new ToastUtils();

    public static ToastUtils getInstance() {
        return instance;
    }

    public void setToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
