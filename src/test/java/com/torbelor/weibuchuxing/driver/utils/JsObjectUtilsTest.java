/*
 * Robolectric tests call the JsObjectUtils objects that the activity injects under several
 * JavaScript names, then check the intents, system-service state and JavaScript they produce. Each
 * test gets a fresh activity because JUnit creates a new test instance per method. Location tests
 * feed fixes through the shadow LocationManager, then advance the main looper, which is where
 * updates are delivered.
 */
package com.torbelor.weibuchuxing.driver.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.torbelor.weibuchuxing.driver.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsObjectUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static JsObjectUtils page(String name) {
        // Every injected name looked up here holds a JsObjectUtils, so the cast succeeds for each
        // one used.
        return (JsObjectUtils) shadowOf(MainActivity.webView).getJavascriptInterface(name);
    }

    private static String lastJs() {
        return shadowOf(MainActivity.webView).getLastEvaluatedJavascript();
    }

    private void moveTo(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // Idling 2 seconds matches the 2000 ms minimum interval and runs the callbacks queued on
        // the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void simInfoAndVersion() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimOperatorName("中国移动");
        // An absent SIM yields an empty string even though an operator name is set.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("", page("androidSim").getSimInfo());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("中国移动", page("androidSim").getSimInfo());
        // The page sees the app's version name, which is 1.0 here.
        assertEquals("1.0", page("androidsVersion").getVersion());
    }

    @Test
    public void callShareAndAddressOpenTheirApps() {
        // Drains the battery-settings activity started at launch.
        shadowOf(activity).clearNextStartedActivities();
        page("androidCallPhone").callPhone("13800138000");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());

        page("androidShare").share("邀请你来开车");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // share wraps the send intent in a chooser, so the test reads it from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("邀请你来开车", send.getStringExtra(Intent.EXTRA_TEXT));

        page("androidsAddress").openAddress("北京西站 北广场");
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals("geo", map.getData().getScheme());
        // The scheme-specific part comes back decoded, so the encoded address round-trips with its
        // space and Chinese text intact.
        assertEquals("0,0?q=北京西站 北广场", map.getData().getSchemeSpecificPart());
    }

    @Test
    public void payVideoSpeaksTheText() {
        page("androidsPayVideo").payVideo("您有新的订单");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Nothing is spoken until init succeeds; the test fires onInit by hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("您有新的订单", shadowOf(tts).getLastSpokenText());
        // The second call reuses the same engine and speaks at once, without waiting for init.
        page("androidsPayVideo").payVideo("乘客已上车");
        assertEquals("乘客已上车", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void downloadGoesToDownloadManagerWithNotification() {
        page("androidsDownload").download("http://localhost:8080/files/driver.apk");
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The request id is read from the query cursor in order to fetch the stored request.
        Cursor cursor = manager.query(new DownloadManager.Query());
        cursor.moveToFirst();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(
                cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))));
        assertEquals("http://localhost:8080/files/driver.apk", request.getUri().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        // The file name driver.apk is guessed from the last path segment of the URL.
        assertTrue(request.getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/driver.apk"));
    }

    @Test
    public void locationsReachThePage() {
        // Fine location is granted up front, so getOnceLocation registers the listener straight
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        page("androidsOnceLocation").getOnceLocation();
        moveTo(116.32, 39.89);
        assertEquals("javascript:androidOnceLocation('116.32,39.89')", lastJs());
        // A second fix changes nothing, because the once-listener removed its updates after the
        // first.
        moveTo(116.33, 39.9);
        assertEquals("javascript:androidOnceLocation('116.32,39.89')", lastJs());

        // startLocation uses the other instance, which keeps reporting each fix through
        // androidLocation.
        page("androidsLoaction").startLocation();
        moveTo(121.47, 31.23);
        assertEquals("javascript:androidLocation('121.47,31.23')", lastJs());
        moveTo(121.48, 31.24);
        assertEquals("javascript:androidLocation('121.48,31.24')", lastJs());
    }

    @Test
    public void locationPermissionAnswer() {
        // Without permission, startLocation requests it with code 15.
        page("androidsLoaction").startLocation();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(15, request.requestCode);
        activity.onRequestPermissionsResult(15, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denial reports 'no' to the page's androidNoMap function.
        assertEquals("javascript:androidNoMap ('no')", lastJs());

        shadowOf(activity).clearNextStartedActivities();
        page("androidsOnceLocation").getOnceLocation();
        // After a denial, the next location call shows the settings toast instead of asking again.
        assertEquals("请去设置中心打开定位权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(15, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A grant reports 'yes', and the next fix arrives through androidLocation, so continuous
        // updates have started.
        assertEquals("javascript:androidNoMap ('yes')", lastJs());
        moveTo(113.26, 23.13);
        assertEquals("javascript:androidLocation('113.26,23.13')", lastJs());
    }
}
