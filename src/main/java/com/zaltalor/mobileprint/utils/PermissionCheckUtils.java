package com.zaltalor.mobileprint.utils;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import utils.CommonApp;

/**
 * Checks of the phone's settings that the printer search needs.
 */
public class PermissionCheckUtils {

    /**
     * Whether location services are on (Wi-Fi scans and SSIDs need them).
     */
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) CommonApp.app.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }
}
