/*
 * Keeps one listener per type in a static map and refreshes its LocationManager from the
 * application context on each lookup. It registers for GPS fixes, or network fixes when GPS is
 * off, on the main looper. Each fix is passed to the page as a JavaScript call.
 */
package com.torbelor.weibuchuxing.driver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.torbelor.weibuchuxing.driver.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位：type为"1"时定位一次（androidOnceLocation），为"2"时持续定位（androidLocation），位置交给H5页面
 */
public class getLocationUtils implements LocationListener {
    private static final Map<String, getLocationUtils> instances = new HashMap<>();
    private final String type;
    private LocationManager locationManager;

    private getLocationUtils(String type) {
        this.type = type;
    }

    /**
     * synchronized guards the shared map. Using the application context means the static instances
     * hold no activity.
     */
    public static synchronized getLocationUtils getInstance(Context context, String type) {
        getLocationUtils instance = instances.get(type);
        if (instance == null) {
            instance = new getLocationUtils(type);
            instances.put(type, instance);
        }
        instance.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void initLocation() {
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // Clears this listener's earlier request, so a repeated call starts over on the provider
        // chosen now.
        locationManager.removeUpdates(this);
        // Asks for at most one update every 2000 ms, with no minimum distance.
        locationManager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        String function = "androidLocation";
        if (type.equals("1")) {
            locationManager.removeUpdates(this);
            function = "androidOnceLocation";
        }
        // Longitude comes first: 116.32, 39.89 becomes androidOnceLocation('116.32,39.89') for
        // type "1".
        MainActivity.webView.evaluateJavascript("javascript:" + function + "('"
                + location.getLongitude() + "," + location.getLatitude() + "')", null);
    }
}
