// Plain stand-in for the AMap 3D map SDK (com.amap.api.maps): no map tiles are drawn; a marker kept by its map; nothing is drawn.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public final class Marker {

    private final MarkerOptions mOptions;
    private final List<Marker> mOwner;
    private boolean mVisible = true;

    public Marker(MarkerOptions options, List<Marker> owner) {
        mOptions = options;
        mOwner = owner;
    }

    public String getTitle() {
        return mOptions.title;
    }

    public String getSnippet() {
        return mOptions.snippet;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void showInfoWindow() {
    }

    public void setAnimation(Animation animation) {
    }

    /**
     * Always false and nothing moves here; AMap runs the animation given to setAnimation.
     */
    public boolean startAnimation() {
        return false;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
