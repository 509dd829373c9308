/*
 * Callback receiving an AMapLocation each time onLocationChanged is invoked.
 */
package cn.valnovia.mamhao.utils;

import com.amap.api.location.AMapLocation;

public interface LocationListener {
    void onLocationChanged(AMapLocation location);
}
