/*
 * Stand-in for AMap's AMapLocationListener: a LocationListener that also gets AMap's positions
 * (null when no position could be found).
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
