// Plain stand-in for the AMap 3D map SDK (com.amap.api.maps): no map tiles are drawn; marker animations do nothing.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    public void setInterpolator(Interpolator interpolator) {
    }

    public void setDuration(long duration) {
    }
}
