/*
 * Robolectric tests drive MainActivity through its WebView clients and injected JavaScript
 * objects, then check what it loads, starts, shows and finishes. Each test builds a fresh activity
 * with launch, which the photo upload tests reuse, and reads the static MainActivity.webView
 * afterwards. The first launch starts a battery-settings activity, so tests that inspect started
 * activities drain that activity first.
 */
package com.torbelor.weibuchuxing.driver.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.weibuchuxing.driver.R;
import com.torbelor.weibuchuxing.driver.service.DaemonService;
import com.torbelor.weibuchuxing.driver.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        // setup runs create, start, resume and visible, so the page is loaded and the clients are
        // set.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchLoadsPageStartsServiceAndAsksForBatteryOnce() {
        MainActivity activity = launch();
        ShadowWebView web = shadowOf(MainActivity.webView);
        assertEquals(Constants.h5Url, web.getLastLoadedUrl());
        assertTrue(MainActivity.webView.getSettings().getJavaScriptEnabled());
        assertEquals(DaemonService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());

        View splash = activity.findViewById(R.id.lin_layour);
        WebChromeClient chrome = web.getWebChromeClient();
        // At 30 percent the lin_layour splash view stays visible; at 100 it is gone.
        chrome.onProgressChanged(MainActivity.webView, 30);
        assertEquals(View.VISIBLE, splash.getVisibility());
        chrome.onProgressChanged(MainActivity.webView, 100);
        assertEquals(View.GONE, splash.getVisibility());

        // A second launch starts no activity, so the battery optimisation request happens only on
        // the first launch.
        MainActivity second = launch();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void telLinkOpensDialerOwnLinksLoadInPageOtherSitesOutside() {
        MainActivity activity = launch();
        // Drains the battery-settings intent from launch so the following assertions see only
        // navigation intents.
        shadowOf(activity).getNextStartedActivity();
        WebViewClient client = shadowOf(MainActivity.webView).getWebViewClient();
        // tel: links are handled by the app (true) and open an intent carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(MainActivity.webView, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(activity).getNextStartedActivity().getData());
        // A link under the H5 address loads inside the WebView and starts no activity.
        client.shouldOverrideUrlLoading(MainActivity.webView, "http://localhost:8080/driver/orders");
        assertEquals("http://localhost:8080/driver/orders", shadowOf(MainActivity.webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A link to another site leaves the WebView on its last page and goes to an outside app
        // instead.
        client.shouldOverrideUrlLoading(MainActivity.webView, "https://example.com/");
        assertEquals("http://localhost:8080/driver/orders", shadowOf(MainActivity.webView).getLastLoadedUrl());
        assertEquals(Uri.parse("https://example.com/"), shadowOf(activity).getNextStartedActivity().getData());
    }

    private static void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyDoesWhatThePageSet() {
        MainActivity activity = launch();
        ShadowWebView web = shadowOf(MainActivity.webView);
        // The object the page reaches as androidsBack; the value passed to isBackString decides
        // what the back key does.
        MainActivity.JsObjects page = (MainActivity.JsObjects) web.getJavascriptInterface("androidsBack");

        // disabled hands the back press to the page's isBack function.
        page.isBackString("disabled");
        back(activity);
        assertEquals("javascript:isBack()", web.getLastEvaluatedJavascript());

        // An empty mode with history available goes back one page in the WebView.
        page.isBackString("");
        web.setCanGoBack(true);
        back(activity);
        assertEquals(1, web.getGoBackInvocations());

        // finish means press twice to exit. The first press also removes the WXPAY key from Config
        // preferences.
        page.isBackString("finish");
        activity.getSharedPreferences("Config", 0).edit().putString("WXPAY", "1").commit();
        back(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getSharedPreferences("Config", 0).contains("WXPAY"));
        // Waiting 2 seconds lets the first press expire, so this press only shows the toast again,
        // and the press right after it finishes the activity.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        back(activity);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAppClosesAtOnce() {
        MainActivity activity = launch();
        ((MainActivity.JsObjects) shadowOf(MainActivity.webView).getJavascriptInterface("androidsBack"))
                .isBackString("exitApp");
        // exitApp finishes the activity at once, without a second press.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipToastShowsTipsLayoutAtTop() {
        MainActivity activity = launch();
        // The passed text is not what is checked. The toast's root view has R.string.tips in its
        // first child and is placed top centre, dp_15 from the top.
        activity.getToast("新订单");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.TOP | Gravity.CENTER, toast.getGravity());
        assertEquals((int) activity.getResources().getDimension(R.dimen.dp_15), toast.getYOffset());
        assertEquals(activity.getString(R.string.tips), ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText());
    }

    @Test
    public void daemonServiceKeepsRunning() {
        DaemonService service = Robolectric.setupService(DaemonService.class);
        // Checks the restart mode returned by onStartCommand directly.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
    }
}
