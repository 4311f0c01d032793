// Plain stand-in for the AMap 3D map SDK (com.amap.api.maps): no map tiles are drawn; the map keeps
// the markers and circles added to it so that the screen's own logic runs.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();

    AMap() {
    }

    /**
     * This and the listener setters below drop their listener, so clicks, drags and map-loaded
     * never fire, unlike AMap.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void clear() {
        mMarkers.clear();
        mCircles.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, mCircles);
        mCircles.add(circle);
        return circle;
    }

    /**
     * Returns every added marker; AMap gives only those in the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(mMarkers);
    }
}
