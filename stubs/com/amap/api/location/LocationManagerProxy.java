/*
 * Stand-in for AMap's LocationManagerProxy. AMap's location service is not rebuilt; the place
 * reported is the one set for the run in the system property "amap.location" as
 * "province,city,latitude,longitude" (e.g. "广东省,深圳市,22.54,114.06").
 *
 * requestLocationData answers once, on the main thread after the call returns: with that place,
 * or with null when the property is not set or cannot be read (no location found).
 * removeUpdates and destroy drop the listeners, so answers not yet given are not given.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocationManagerProxy {

    /** The system property holding the place reported for this run. */
    public static final String LOCATION_PROPERTY = "amap.location";

    private static final String TAG = "LocationManagerProxy";

    private static LocationManagerProxy instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> pending =
            new HashMap<AMapLocationListener, Runnable>();

    private LocationManagerProxy() {
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    /** Whether GPS may be used; the reported place does not depend on it. */
    public void setGpsEnable(boolean enable) {
    }

    /** Asks for the position; listener gets one answer (see the class comment). */
    public synchronized void requestLocationData(final String provider, long minTime,
            float minDistance, final AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        removeUpdates(listener);
        // minTime and minDistance are ignored and one answer is given, whereas AMap's proxy
        // repeats every minTime milliseconds unless minTime is -1.
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                synchronized (LocationManagerProxy.this) {
                    if (pending.remove(listener) == null) {
                        return;
                    }
                }
                listener.onLocationChanged(readLocation(provider));
            }
        };
        pending.put(listener, answer);
        handler.post(answer);
    }

    public synchronized void removeUpdates(AMapLocationListener listener) {
        Runnable answer = pending.remove(listener);
        if (answer != null) {
            handler.removeCallbacks(answer);
        }
    }

    /** Drops every listener; the next getInstance gives a new proxy. */
    public void destroy() {
        synchronized (this) {
            Iterator<Runnable> answers = pending.values().iterator();
            while (answers.hasNext()) {
                handler.removeCallbacks(answers.next());
                answers.remove();
            }
        }
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The place set for the run, or null. */
    private static AMapLocation readLocation(String provider) {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 4) {
            Log.w(TAG, LOCATION_PROPERTY + " is not \"province,city,lat,lng\": " + value);
            return null;
        }
        try {
            AMapLocation location = new AMapLocation(provider);
            // The province in parts[0] only counts toward the four parts; this stub's AMapLocation
            // has no province, unlike AMap's, which has getProvince.
            location.setCity(parts[1].trim());
            location.setLatitude(Double.parseDouble(parts[2].trim()));
            location.setLongitude(Double.parseDouble(parts[3].trim()));
            location.setTime(System.currentTimeMillis());
            return location;
        } catch (NumberFormatException e) {
            Log.w(TAG, LOCATION_PROPERTY + " has a bad latitude or longitude: " + value);
            return null;
        }
    }
}
