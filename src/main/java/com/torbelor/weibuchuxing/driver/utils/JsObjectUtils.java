/*
 * Exposes phone features to the H5 page through @JavascriptInterface methods, most of which build
 * an intent or call a system service directly. Location requests move to the UI thread, check
 * permission and hand off to getLocationUtils. Speech lazily creates one TextToSpeech engine,
 * keeps it in a field and reuses it for later calls.
 */
package com.torbelor.weibuchuxing.driver.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * 注入H5页面的对象：页面通过它使用手机的功能
 */
public class JsObjectUtils {
    private final Activity activity;
    private final String version;
    /**
     * Read only for the isMap flag, which picks between a settings toast and a new permission
     * request.
     */
    private final SharedPreferencesUtils sp;
    private TextToSpeech textToSpeech;

    public JsObjectUtils(Activity activity, String version, SharedPreferencesUtils sp, WebView webView) {
        this.activity = activity;
        this.version = version;
        this.sp = sp;
    }

    //SIM卡运营商名称
    @JavascriptInterface
    public String getSimInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Any other SIM state, such as absent, yields an empty string.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return telephonyManager.getSimOperatorName();
        }
        return "";
    }

    //定位一次
    @JavascriptInterface
    public void getOnceLocation() {
        location("1");
    }

    //持续定位
    @JavascriptInterface
    public void startLocation() {
        location("2");
    }

    private void location(final String type) {
        // JavaScript interface methods run on a WebView background thread, so the permission check
        // and location setup move to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // type "1" gets a single fix and "2" gets continuous updates, each from its
                    // own getLocationUtils instance.
                    getLocationUtils.getInstance(activity, type).initLocation();
                } else if (sp.getSharedPreference("isMap", "").equals("noMap")) {
                    ToastUtils.getInstance().setToast(activity, "请去设置中心打开定位权限");
                } else {
                    // Request code 15 is the one whose result the activity reports to the page
                    // through androidNoMap.
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 15);
                }
            }
        });
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    @JavascriptInterface
    public void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    @JavascriptInterface
    public String getVersion() {
        return version;
    }

    //语音播报订单
    @JavascriptInterface
    public void payVideo(final String text) {
        // The first call speaks only after onInit reports success. Later calls reuse the engine,
        // and QUEUE_ADD plays each text after whatever is still queued.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        textToSpeech.setLanguage(Locale.CHINA);
                        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
                    }
                }
            });
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
    }

    //用地图应用导航到该地址
    @JavascriptInterface
    public void openAddress(String address) {
        // Uri.encode escapes spaces and non-ASCII text, so the whole address stays one q value.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    @JavascriptInterface
    public void download(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name comes from the URL: for example, a URL ending in /driver.apk saves to
        // Downloads/driver.apk. The notification stays after the download completes.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
