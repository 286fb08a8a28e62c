/*
 * Relays foreground and background transitions of the whole process onto RxBus as the lifecycle
 * event's name string, "ON_START" or "ON_STOP", so subscribers must compare against those names;
 * ON_DESTROY is only logged.
 */
package com.zaltalor.mobileprint.base;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import log.PrintLogCat;

import utils.RxBus;

public class ApplicationObserver implements LifecycleObserver {

    private static String TAG = "ApplicationObserver";

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        PrintLogCat.log(TAG, "APP进入前台");
        // Subscribers receive the plain String, not the Lifecycle.Event enum value.
        RxBus.getInstance().post(Lifecycle.Event.ON_START.name());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        PrintLogCat.log(TAG, "APP进入后台");
        RxBus.getInstance().post(Lifecycle.Event.ON_STOP.name());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.w("ceshi", "APP被销毁了");
    }
}
