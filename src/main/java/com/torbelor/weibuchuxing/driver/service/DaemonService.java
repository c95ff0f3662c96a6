/*
 * Keeps a started, unbound service alive: onStartCommand returns START_STICKY, and onBind returns
 * null so no client can bind.
 */
package com.torbelor.weibuchuxing.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻后台的服务：启动后被系统回收时会重新启动
 */
public class DaemonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
