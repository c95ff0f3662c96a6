/*
 * Hosts the app's web interface in a full-screen WebView and connects it to native features.
 * onCreate starts a background service, may ask for a battery-optimization exemption, and loads
 * stored flags from the "Config" preferences. It then sets up the WebView, registers the
 * JavaScript bridge objects, and fades in a splash overlay that is hidden once the page has
 * loaded. A file upload from the page goes through onShowFileChooser, a one-time consent dialog, a
 * permission check under request code 4 and a camera-or-gallery chooser. It then returns through
 * onActivityResult to chooseAbove or chooseBelow, which pass the result to the pending WebView
 * callback. The back key follows a mode string that the page sets through isBackString.
 */
package com.torbelor.weibuchuxing.driver.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.torbelor.weibuchuxing.driver.R;
import com.torbelor.weibuchuxing.driver.service.DaemonService;
import com.torbelor.weibuchuxing.driver.utils.AndroidBug5497Workaround;
import com.torbelor.weibuchuxing.driver.utils.ConfirmDialog;
import com.torbelor.weibuchuxing.driver.utils.Constants;
import com.torbelor.weibuchuxing.driver.utils.JsObjectUtils;
import com.torbelor.weibuchuxing.driver.utils.ShareBitmapUtils;
import com.torbelor.weibuchuxing.driver.utils.SharedPreferencesUtils;
import com.torbelor.weibuchuxing.driver.utils.ToastUtils;
import com.torbelor.weibuchuxing.driver.utils.getLocationUtils;
import com.torbelor.weibuchuxing.driver.utils.getMethodUtils;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class MainActivity extends AppCompatActivity {
    private WebSettings webSettings;
    /**
     * Public and static, so any class can reach the page through MainActivity.webView; it stays
     * null until onCreate has run once.
     */
    public static WebView webView;
    private LinearLayout layout;
    private String orderInfo = "";
    private String version;
    private String isMap;
    /**
     * Back-key mode written by the page through JsObjects.isBackString. onKeyDown treats
     * "disabled" and "finish" specially, and treats anything else, including this initial empty
     * string, as plain history navigation.
     */
    private String isBack = "";
    private String locationStr = "";
    /**
     * Upload callback for releases before Lollipop; chooseBelow hands it one result and then
     * clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private String simInfo;
    /**
     * Content URI of the file the camera writes into. takePhotos creates it, and it is returned to
     * the page when the picker result carries no data URI.
     */
    private Uri imageUri;
    private LinearLayout linearLayout;
    private SharedPreferencesUtils sp;
    /**
     * Points at the most recently created activity; onCreate assigns it.
     */
    public static MainActivity Instance;
    /**
     * Cached "isCamera" preference: "okCamera" once the consent dialog has been offered,
     * "noCamera" after the camera permission was denied, and empty before either.
     */
    private String isCamera;
    private String mCameraImagePath;
    private Uri mCameraUri;
    /**
     * Pending file-chooser callback for Lollipop and later. chooseAbove delivers one result to it
     * and then clears it, so later results are dropped at its null check.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String file = "";
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private final ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> schedule = null;
    /**
     * Built lazily on the first upload request and reused on later ones.
     */
    private ConfirmDialog confirmDialog = null;


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AndroidBug5497Workaround.assistActivity(this);

        // Runs on every activity creation; a start request to an already running service reaches
        // the same instance instead of creating a second one.
        startDaemonProcess();

        Instance = this;
        webView = findViewById(R.id.web_view);
        linearLayout = findViewById(R.id.lin_layour);
        layout = findViewById(R.id.layout);
        StatusBarUtil.setTransparentForImageView(MainActivity.this, findViewById(R.id.constraintLayout));
        sp = new SharedPreferencesUtils(this, "Config");
        // Read once here and passed to every JsObjectUtils bridge built in objectJs, so it must be
        // set before initWebView runs.
        version = getMethodUtils.getInstance(this, webView).getVersion();

        // "isHasIgnored" is written only after the exemption screen launched successfully, so the
        // prompt comes back on each launch until that happens.
        String isHasIgnored = (String) sp.getSharedPreference("isHasIgnored", "");
        if (isHasIgnored.equals("") || isHasIgnored == "") {
            ignoreBatteryOptimization(this);
        }

        //设置沉浸式状态栏
        getMethodUtils.getInstance(MainActivity.this, webView).setImmersiveStatusBar(true, MainActivity.this);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Flags are loaded before initWebView so the chooser and bridge code see the stored
        // values.
        getSpStr();
        initWebView();
        startSplashAnimation();
    }

    /**
     * 闪屏页面渐显动画
     */
    private void startSplashAnimation() {
        // Fades the splash overlay from 10% to full opacity over 2200 ms (1000 * 2 + 200).
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(1000 * 2 + 200);
        linearLayout.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // ProgressChromeClient can also hide or re-show this overlay depending on loading
                // progress, so its visibility follows whichever event fires last.
                linearLayout.setVisibility(View.GONE);
                // Passing 0 for both animations means no window transition is played.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        //加载界面
        webView.loadUrl(Constants.h5Url);
        // Routes every link the page follows: dialer, in-place load, or an external app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to the dialer through ACTION_VIEW instead of loading in the
                // WebView.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (Uri.parse(Constants.h5Url).getHost().equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                    return true;
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

            }
        });
        //设置webview
        webSettings = webView.getSettings();
        //打开js权限
        webSettings.setJavaScriptEnabled(true);
        // DOM storage and the database let the page keep data between loads. The file and content
        // switches below let it read local files and content URIs.
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        // This second setWebChromeClient call replaces the first. The active client is this
        // subclass, which keeps ProgressChromeClient's progress handling and adds file-chooser
        // support.
        webView.setWebChromeClient(new ProgressChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Stored before any branch so every path, including the cancel paths, can answer
                // it later through chooseAbove.
                MainActivity.this.mUploadCallbackAboveL = filePathCallback;
                isCamera = (String) sp.getSharedPreference("isCamera", "");
                Log.i("weibuchuxing", "onShowFileChooser: " + isCamera);
                if (isCamera.equals("okCamera") || isCamera.equals("noCamera")) {
                    if (isCamera.equals("noCamera")) {
                        // "noCamera" means the permission was denied earlier. The page gets a
                        // cancel right away, so its file input is not left waiting.
                        ToastUtils.getInstance().setToast(getApplicationContext(), "请去设置中心打开相关权限");
                        chooseAbove(RESULT_CANCELED, null);
                    } else {
                        openFileWithPermissionsCheck();
                    }
                } else {
                    // The flag is saved before the dialog appears, so the dialog is offered only
                    // on the first request, even if the user cancels it.
                    sp.put("isCamera", "okCamera");
                    if (confirmDialog == null) {
                        confirmDialog = new ConfirmDialog(MainActivity.this, R.style.MyDialog, "", "", "", "");
                        confirmDialog.setOnViewClickListener(new ConfirmDialog.OnViewClickListener() {
                            @Override
                            public void sureClick() {
                                openFileWithPermissionsCheck();
                            }

                            @Override
                            public void cancelClick() {
                                chooseAbove(RESULT_CANCELED, null);
                            }
                        });
                    }
                    // Prevents showing the dialog twice when the page asks again while it is still
                    // open.
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                }
                // Returning true tells the WebView that a result will come later through
                // filePathCallback.
                return true;
            }
        });
        objectJs();
    }

    /**
     * Shows a custom tip layout near the top of the screen. It resizes the toast window through
     * the Toast's private mTN object and its mParams field. If those fields are missing on the
     * running platform, the exception is caught and the toast keeps its default size.
     */
    public void getToast(String tip) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tips, null);
        // 获取屏幕宽度
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        @SuppressLint("ShowToast") Toast toast = Toast.makeText(MainActivity.this, tip, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, (int) getResources().getDimension(R.dimen.dp_15));

        toast.setView(view);
        try {
            Object mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    // 设置布局宽度适应屏幕
                    params.width = screenWidth - view.getPaddingStart() * 2;
                    params.height = (int) getResources().getDimension(R.dimen.dp_120);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toast.show();
    }

    /**
     * Looks only at fields declared on the object's own runtime class, not on its superclasses. A
     * missing name throws NoSuchFieldException to the caller.
     */
    private Object getField(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    /**
     * Caches the map and camera flags; onShowFileChooser reads "isCamera" again itself before each
     * use.
     */
    private void getSpStr() {
        isMap = (String) sp.getSharedPreference("isMap", "");
        isCamera = (String) sp.getSharedPreference("isCamera", "");
    }

    private void objectJs() {
        //注入自定义对象到javascript
        webView.addJavascriptInterface(new JsObjectUtils(this, version, sp, webView), "androidSim");
        webView.addJavascriptInterface(new JsObjectUtils(this, version, sp, webView), "androidsOnceLocation");
        webView.addJavascriptInterface(new JsObjectUtils(this, version, sp, webView), "androidsLoaction");
        webView.addJavascriptInterface(new JsObjectUtils(this, version, sp, webView), "androidCallPhone");
        webView.addJavascriptInterface(new JsObjectUtils(this, version, sp, webView), "androidShare");
        webView.addJavascriptInterface(new JsObjectUtils(this, version, sp, webView), "androidsVersion");
        webView.addJavascriptInterface(new JsObjectUtils(this, version, sp, webView), "androidsPayVideo");
        webView.addJavascriptInterface(new JsObjectUtils(this, version, sp, webView), "androidsAddress");
        webView.addJavascriptInterface(new JsObjectUtils(this, version, sp, webView), "androidsDownload");

        // Both names expose the same JsObjects methods, isBackString and openPhoto.
        webView.addJavascriptInterface(new JsObjects(), "androidsBack");
        webView.addJavascriptInterface(new JsObjects(), "androidsPhoto");
    }


    private void startDaemonProcess() {
        Intent intent = new Intent(this, DaemonService.class);
        startService(intent);
    }

    /**
     * Checks the exemption only on Marshmallow and later, since the power-manager check and
     * settings action below exist only there.
     */
    public void ignoreBatteryOptimization(Activity activity) {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        boolean hasIgnored = false;
        // 判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
            if (!hasIgnored) {
                try {
                    // Opens the system dialog that asks to exempt this package from battery
                    // optimization.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    startActivity(intent);
                    Log.i("weibuchuxing", "ignoreBatteryOptimization: 电池优化成功");
                    // Saved as soon as startActivity returns, whatever the user then picks in the
                    // dialog.
                    sp.put("isHasIgnored", "isHasIgnored");
                } catch (Exception e) {
                    // Fallback opens the settings list of battery-optimized apps by component
                    // name. Any failure here is ignored and the flag stays unset, so the next
                    // launch tries again.
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName componentName = ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setComponent(componentName);
                        startActivity(intent);
                    } catch (Exception exception) {
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("weibuchuxing", "onKeyDown: " + isBack);
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // In "disabled" mode the page's isBack() JavaScript function decides what happens, and
            // the native side does not navigate.
            if (isBack.equals("disabled")) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Older releases run the script through a javascript: URL; newer ones use
                        // evaluateJavascript and ignore its result.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            webView.loadUrl("javascript:isBack()");
                        } else {
                            webView.evaluateJavascript("javascript:isBack()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    }
                });
                return false;
            } else if (isBack.equals("finish")) {
                // In "finish" mode the stored WXPAY keys are cleared first, then the double-press
                // exit rule applies.
                sp.remove("WXPAY");
                sp.remove("WXPAY_CODE");
                exitApp();
            } else {
                // Otherwise the WebView goes back one page. On the first page the key is still
                // consumed, so nothing happens.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出程序
    private boolean mIsExit;

    /**
     * The first press shows a hint and opens a 2000 ms window, and a second press inside it
     * finishes the activity. Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only
     * start a new window.
     */
    private void exitApp() {
        if (mIsExit) {
            finish();
        } else {
            ToastUtils.getInstance().setToast(getApplicationContext(), "再按一次退出程序");
            mIsExit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsExit = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Location permission result. Only the first entry of grantResults decides the
            // outcome.
            case 15:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // On grant, starts location updates, clears the "noMap" marker and reports
                        // 'yes' to the page's androidNoMap function.
                        getLocationUtils.getInstance(this, "2").initLocation();
                        sp.remove("isMap");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            webView.loadUrl("javascript:androidNoMap ('yes')");
                        } else {
                            webView.evaluateJavascript("javascript:androidNoMap ('yes')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        webView.loadUrl("javascript:androidNoMap ('no')");
                    } else {
                        webView.evaluateJavascript("javascript:androidNoMap ('no')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                    Log.i("weibuchuxing", "onRequestPermissionsResult: 请去设置打开定位权限");
                    // Denial is remembered as "noMap" after the page has been told 'no'.
                    sp.put("isMap", "noMap");
                }
                break;
            // Request code 4 is shared by openFileWithPermissionsCheck and openPhoto. In both,
            // READ_EXTERNAL_STORAGE comes first, so its result alone decides.
            case 4: //检查权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //有权限
                    // Opens the chooser even when the request came from openPhoto. With no pending
                    // upload callback, chooseAbove then drops the result.
                    takePhotos();
                } else {
                    Log.i("weibuchuxing", "onRequestPermissionsResult: 请去设置打开相机权限");
                    // Storing "noCamera" makes later uploads cancel at once in onShowFileChooser;
                    // the cancel here frees the page's current file input.
                    sp.put("isCamera", "noCamera");
                    chooseAbove(RESULT_CANCELED, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bridge methods run on the WebView's bridge thread, not the UI thread.
     */
    public class JsObjects {
        @JavascriptInterface
        public void isBackString(String backMode) {
            // Stores the mode that onKeyDown reads on the next back press; "exitApp" finishes the
            // activity right away.
            isBack = backMode;
            if (isBack.equals("exitApp")) {
                finish();
            }
        }

        @JavascriptInterface
        public void openPhoto(String tip) {
            Log.i("weibuchuxing", "openPhoto: " + tip);
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.getInstance().setToast(getApplication(), "如需修改头像，请去设置中手动打开相册/拍照权限");
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                        Manifest.permission.CAMERA)) {
                    ToastUtils.getInstance().setToast(getApplication(), "如需修改头像，请去设置中手动打开相册/拍照权限");
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            4);
                }
            }
        }
    }

    //检查相册和相机权限
    private void openFileWithPermissionsCheck() {
        // With both permissions granted, the chooser opens at once. Otherwise the request
        // continues in onRequestPermissionsResult under code 4.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhotos();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 4);
        }
    }

    //获取资源
    public void openFile() {
        // Picks any MIME type. The result arrives under request code 4, the same code as the
        // camera chooser, so it goes through the same chooseAbove or chooseBelow path.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(i, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only code 4 is handled here, since it covers both openFile and takePhotos.
        if (requestCode == 4) {
            // Lollipop and later use the array-based callback set in onShowFileChooser; older
            // releases use the single-URI one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                chooseAbove(resultCode, intent);
            } else {
                chooseBelow(resultCode, intent);
            }
        }
    }

    public void chooseBelow(int resultCode, Intent intent) {
        Log.e("Base", "调用方法  chooseBelow");
        if (RESULT_OK == resultCode) {
            // Asks the media scanner to index imageUri even when a gallery image was picked
            // instead.
            updatePhotos();
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    Log.e("Base", "系统里取到的图片：" + result.toString());
                    // A gallery pick carries a data URI. A camera capture that has an output URI
                    // set returns no data, so the file at imageUri is returned instead.
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(imageUri);
                }
            } else {
                Log.e("Base", "自己命名的图片：" + imageUri.toString());
                mUploadMessage.onReceiveValue(imageUri);
            }
        } else {
            mUploadMessage.onReceiveValue(null);
        }
        // Cleared so a later result cannot reach a callback that has already been answered.
        mUploadMessage = null;
    }

    /**
     * Keeps the overlay visible while the page loads and hides it at 100. For example, progress 30
     * re-shows a hidden overlay.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                Log.i("weibuchuxing", "onProgressChanged: " + newProgress);
                linearLayout.setVisibility(View.GONE);
            } else {
                if (linearLayout.getVisibility() == View.GONE)
                    linearLayout.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public void chooseAbove(int resultCode, Intent intent) {
        Log.e("Base", "调用方法  chooseAbove   " + intent);
        // 没有等待结果的文件选择回调（如从页面直接调起拍照）时不处理
        if (mUploadCallbackAboveL == null) {
            return;
        }
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    // Wraps the single picked URI in the one-element array the callback expects.
                    Uri[] results = new Uri[]{result};
                    for (int i = 0; i < results.length; i++) {
                        Log.e("Base", "系统里取到的图片：" + results[i].toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    // A result intent without a data URI means the camera wrote to imageUri.
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                Log.e("Base", "自己命名的图片：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            // Delivering null tells the WebView the pick was canceled, so the page's file input
            // can open the chooser again.
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // After this, later calls return early at the null check above.
        mUploadCallbackAboveL = null;
    }

    /**
     * Broadcasts a media scan request so the file at imageUri can show up in gallery apps.
     */
    private void updatePhotos() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Creates the target file and wraps it in a content URI whose authority is the package name
     * plus ".fileprovider". The chooser offers a gallery pick as its main option and the camera as
     * an extra, and both report back under code 4.
     */
    private void takePhotos() {
        File mediaFile = ShareBitmapUtils.getInstance().saveFileName(MainActivity.this);
        imageUri = FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider", mediaFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to imageUri, which is why the result intent usually
        // carries no data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        Intent photoIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(photoIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
        startActivityForResult(chooserIntent, 4);
    }


    /**
     * Does nothing beyond the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
