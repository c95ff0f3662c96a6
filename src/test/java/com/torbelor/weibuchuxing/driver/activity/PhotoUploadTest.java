/*
 * Tests the page's file upload path through WebChromeClient.onShowFileChooser: the explanation
 * dialog, the permission request, the chooser and its result. A test callback records the last Uri
 * array and counts answers, so each test can check what the page receives and that every request
 * gets an answer.
 */
package com.torbelor.weibuchuxing.driver.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.torbelor.weibuchuxing.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    /**
     * The last value the page received; null means no file.
     */
    private Uri[] received;
    /**
     * Counts callbacks, so a request that is never answered shows up as a missing increment.
     */
    private int answers;
    private final ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
        @Override
        public void onReceiveValue(Uri[] value) {
            received = value;
            answers++;
        }
    };

    private static void askForFile(ValueCallback<Uri[]> callback) {
        WebChromeClient chrome = shadowOf(MainActivity.webView).getWebChromeClient();
        chrome.onShowFileChooser(MainActivity.webView, callback, null);
    }

    @Test
    public void firstRequestExplainsThenCameraOrAlbumAnswersThePage() {
        // Both permissions are granted before launch, so after the dialog the chooser opens
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = MainActivityTest.launch();
        askForFile(page);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The sure button dismisses the explanation dialog shown on the first request.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 4 is shared by the chooser, the file picker and the permission request.
        assertEquals(4, chooser.requestCode);
        // The camera intent is the chooser's first extra option. Its output is a content URI from
        // the app's FileProvider authority.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.torbelor.weibuchuxing.driver.fileprovider", output.getAuthority());
        // A camera result carries no data, so the page receives the output URI prepared for the
        // camera.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, received);

        askForFile(page);
        // Later requests do not show the explanation dialog again.
        assertFalse(dialog.isShowing());
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // An album pick carries its URI in the result data, and that URI is passed on to the page.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, received);

        askForFile(page);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        output = ((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0])
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An empty result intent, with no data, also falls back to the new camera file prepared
        // for this third request.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{output}, received);
    }

    @Test
    public void cancelOrRefusalAnswersThePageAndLeavesOnlyTheSettingsToast() {
        MainActivity activity = MainActivityTest.launch();
        askForFile(page);
        // Cancelling the explanation dialog still answers the page once; idling runs any posted
        // work first.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers);
        askForFile(page);
        // The second request skips the dialog and asks for permissions with code 4.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        activity.onRequestPermissionsResult(4, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Refusing both permissions answers the page a second time.
        assertEquals(2, answers);
        shadowOf(activity).clearNextStartedActivities();
        askForFile(page);
        // After a refusal, a third request only shows the settings toast, starts no chooser and
        // answers the page with null.
        assertEquals("请去设置中心打开相关权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(3, answers);
        assertNull(received);
    }

    @Test
    public void openPhotoAsksForPermissionsAndOpenFileOffersAnyFile() {
        MainActivity activity = MainActivityTest.launch();
        ((MainActivity.JsObjects) shadowOf(MainActivity.webView).getJavascriptInterface("androidsPhoto")).openPhoto("头像");
        // No permissions are granted in this test, so openPhoto asks for them under code 4.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);

        // openFile asks for any MIME type through ACTION_GET_CONTENT, with the same request code
        // 4.
        activity.openFile();
        ShadowActivity.IntentForResult file = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, file.intent.getAction());
        assertEquals("*/*", file.intent.getType());
        assertEquals(4, file.requestCode);
    }
}
