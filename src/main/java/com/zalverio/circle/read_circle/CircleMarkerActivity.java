/*
 * Shows a map with a marker for a location passed in the intent and keeps a marker and a 3000 m
 * circle at the device's live position. onCreate builds the two marker views and then schedules
 * init, which sets up the map, adds the centre marker and starts continuous location updates. Each
 * successful fix replaces the device circle and marker and updates the distance label. On the
 * first fix only, the camera is fitted so that the centre marker and the device position are both
 * in view. The location client and the static marker views are released in onDestroy.
 */
package com.zalverio.circle.read_circle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.zalverio.circle.R;
import com.zalverio.circle.widget.Utils;
import com.zalverio.widget.RoundImageView;

import zalverio.com.api.data.response.global.LocationBean;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.WeakHandler;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleMarkerActivity extends CheckPermissionsActivity implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter {
    /**
     * Neither coordinate constant is read anywhere in this class.
     */
    final LatLng CHENGDU = new LatLng(30.679879, 104.064855);
    final LatLng ZHENGZHOU = new LatLng(34.7466, 113.625367);
    /**
     * Cleared by the first successful location fix, so the camera is fitted to both points only
     * once.
     */
    boolean isFirst = true;
    WeakHandler handler = new WeakHandler();
    private MapView mapView;
    /**
     * Centre point parsed from locationBean; stays null when either coordinate string is empty,
     * and then no centre marker or fitted camera is produced.
     */
    private LatLng latlng;
    private LocationBean locationBean;
    /**
     * marker is overwritten by every setMarker call and so holds the most recently added marker;
     * marker2 is the device marker and marker3 the centre marker.
     */
    private Marker marker, marker2, marker3;
    private String circleAvatar;
    private AMap aMap;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /* 自己当前的位置坐标对象 */
    private LatLng latlngLocation;
    /* 自己位置图标 */
    public static View myView;
    /* 中心圈图标 */
    public static View centerView;
    /* 自己位置圆 */
    private Circle circle;
    /* 距离推广人位置之间的米 */
    private TextView mDistance;
    /* 用于 地图边界: 中心圈与自己位置的点 */
    private ArrayList<LatLng> pointList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_circle_marker);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        locationBean = (LocationBean) getIntent().getSerializableExtra("it_location");
        circleAvatar = getIntent().getStringExtra("it_circle_avatar");
        mDistance = (TextView) findViewById(R.id.distance);
        centerView = setViewIcon(circleAvatar, false);
        myView = setViewIcon(BaseApplication.getUser() != null ? BaseApplication.getUser().avatar : "", true);
        // init runs 50 ms later on the handler, after onCreate has returned; centerView must
        // already be inflated at that point because addMarkersToMap uses it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 50);
    }

    /**
     * The aMap null check keeps listeners and markers from being set up twice, but every call
     * creates and starts a new location client.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        initLocation();
        startLocation();
    }

    private void setUpMap() {
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        addMarkersToMap();// 往地图上添加marker
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both static views are cleared here so they no longer hold views inflated from this
        // destroyed activity.
        destroyLocation();
        myView = null;
        centerView = null;
        mapView.onDestroy();
    }

    private void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap() {
        // Clears every overlay first, so only the centre marker built below remains on the map.
        aMap.clear();
        if (!TextUtils.isEmpty(locationBean.latitude) && !TextUtils.isEmpty(locationBean.longitude)) {
            // Double.parseDouble throws NumberFormatException on non-numeric text; locationBean
            // must be non-null here.
            latlng = new LatLng(Double.parseDouble(locationBean.latitude), Double.parseDouble(locationBean.longitude));
        }
        if (latlng != null) {
            // Zoom 18, tilt 30 and bearing 30, centred on the passed-in location.
            changeCamera(
                    CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 18, 30, 30)));
            // 定义 Marker 点击后显示的 infoWindow 中内容
            marker3 = setMarker(latlng, locationBean.city, "", centerView);

        }

    }

    /**
     * 设置Marker的属性
     *
     * @param latLng 地图中的坐标
     * @param title  标题名
     * @param SubTitle 副标题名
     * @param view   Marker 图标
     */
    private Marker setMarker(LatLng latLng, String title, String SubTitle, View view) {
        // The snippet is set only when SubTitle is non-empty, so render shows an empty snippet
        // line for these markers; period(10) is the icon refresh period passed to AMap.
        MarkerOptions markerOption = TextUtils.isEmpty(SubTitle) ? new MarkerOptions().position(latLng).title(title)
                .icon(BitmapDescriptorFactory.fromView(view))
                .draggable(false).period(10) :
                new MarkerOptions().position(latLng).title(title).snippet(SubTitle)
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .draggable(false).period(10);
        marker = aMap.addMarker(markerOption);
        return marker;
    }

    @NonNull
    private View setViewIcon(String img, boolean isMe) {
        // Each call inflates a fresh view, because BitmapDescriptorFactory.fromView snapshots the
        // view into a marker icon.
        View view = LayoutInflater.from(this).inflate(R.layout.mark, null);
        RoundImageView head_left = (RoundImageView) view.findViewById(R.id.riv_user_icon);
        ImageLoadUtils.loadImage(img, head_left);
        TextView locationDown_left = (TextView) view.findViewById(R.id.location_down);
        // The location_down label is unselected for the user's own marker and selected for the
        // centre marker, so the two icons can be styled differently.
        if (isMe) {
            locationDown_left.setSelected(false);
        } else {
            locationDown_left.setSelected(true);
        }
        return view;
    }

    /**
     * marker 由小到大的缩放动画
     */
    private void startGrowAnimation(Marker marker) {
        // Scales from 0 to 1 on both axes, linearly over 1000 ms.
        Animation animation = new ScaleAnimation(0, 1, 0, 1);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        marker.setAnimation(animation);
        marker.startAnimation();

    }

    /**
     * 监听amap地图加载成功事件回调
     */
    @Override
    public void onMapLoaded() {
    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Only the device marker and the centre marker open their info window here.
        if (aMap != null) {
            if (marker.equals(this.marker2)) {
                marker.showInfoWindow();
            } else if (marker.equals(this.marker3)) {
                marker.showInfoWindow();
            }
        }
        // Returning false leaves the click unconsumed, so AMap's default marker-click handling
        // still runs.
        return false;
    }

    /**
     * 监听点击infowindow窗口事件回调
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        ToastUtils.showShort("你点击了infoWindow窗口" + marker.getTitle());
        // Counts the markers AMap reports inside the visible screen area at the moment of the
        // click.
        ToastUtils.showShort("当前地图可视区域内Marker数量:" + aMap.getMapScreenMarkers().size());
    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    /**
     * 监听自定义infowindow窗口的infowindow事件回调
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes AMap draw the default window frame and fill it with
        // getInfoContents.
        return null;
    }

    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        // Null title and snippet become empty text so a recycled layout shows no stale value.
        if (title != null) {
            titleUi.setText(title);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            snippetUi.setText(snippet);
        } else {
            snippetUi.setText("");
        }
    }

    /**
     * 监听拖拽marker时事件回调
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        ToastUtils.showShort(
                marker.getTitle() + "拖动时当前位置:(lat,lng)\n(" + marker.getPosition().latitude + ","
                        + marker.getPosition().longitude + ")");
    }

    /**
     * 监听拖拽marker开始事件回调
     */
    @Override
    public void onMarkerDragStart(Marker arg0) {
    }

    /**
     * 监听拖拽marker停止事件回调
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    /* 调整视野, 使中心圈与自己位置都可见 */
    public void zoomToSpanWithCenter() {
        // pointList is filled only on the first successful fix, so nothing happens before that.
        if (pointList != null && pointList.size() > 0) {
            if (aMap == null) {
                return;
            }
            if (marker3 != null) {
                marker3.setVisible(true);
            }
            if (latlng != null) {
                // Padding is 50 pixels on each side of the bounds.
                LatLngBounds bounds = getLatLngBounds(latlng, pointList);
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
        }
    }

    /**
     * Adds every point and its mirror image through centerpoint, so the bounds are symmetric and
     * the centre stays in the middle of the view. For centre (30, 104) and point (30.01, 104.02),
     * the mirror is (29.99, 103.98), giving bounds 29.99–30.01 by 103.98–104.02. If centerpoint is
     * null, nothing is added.
     */
    private LatLngBounds getLatLngBounds(LatLng centerpoint, List<LatLng> pointList) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        if (centerpoint != null) {
            for (int j = 0; j < pointList.size(); j++) {
                LatLng p = pointList.get(j);
                LatLng p2 = new LatLng((centerpoint.latitude * 2) - p.latitude,
                        (centerpoint.longitude * 2) - p.longitude);
                boundsBuilder.include(p);
                boundsBuilder.include(p2);
            }
        }
        return boundsBuilder.build();
    }

    private void initLocation() {
        // 初始化定位
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // 初始化AMapLocationClientOption对象
        locationOption = getDefaultOption();

        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Fixes that are null or carry a non-success error code leave the map and distance label
     * unchanged.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    latlngLocation = new LatLng(loc.getLatitude(), loc.getLongitude());

                    if (circle != null) {
                        // The previous circle and device marker are removed first so that each fix
                        // leaves exactly one of each.
                        circle.remove();
                    }
                    if (marker2 != null) {
                        marker2.remove();
                    }

                    // 设置圆心，半径，和颜色
                    circle = aMap.addCircle(new CircleOptions()
                            .center(latlngLocation)
                            .strokeWidth(0)
                            .radius(3000));
                    circle.setFillColor(getResources().getColor(R.color.bg_blue_15));

                    String myImg = "";
                    if (BaseApplication.getUser() != null) {
                        myImg = BaseApplication.getUser().avatar;
                    }
                    myView = setViewIcon(myImg, true);
                    marker2 = setMarker(latlngLocation, "当前位置", "", myView);

                    if (isFirst) {
                        isFirst = false;
                        pointList = new ArrayList<LatLng>();
                        pointList.add(latlngLocation);
                        zoomToSpanWithCenter();
                    }

                    Integer distance = null;
                    if (!TextUtils.isEmpty(locationBean.latitude) && !TextUtils.isEmpty(locationBean.longitude)) {
                        // The (int) cast truncates, so 1234.9 becomes 1234; the label treats the
                        // value as metres.
                        distance = (int) Utils.getDistance(latlngLocation.latitude, latlngLocation.longitude,
                                Double.parseDouble(locationBean.latitude),
                                Double.parseDouble(locationBean.longitude));
                    }
                    if (distance != null) {
                        mDistance.setVisibility(View.VISIBLE);
                        mDistance.setText("距离推广人位置" + distance + "米");
                    } else {
                        mDistance.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * The option is set again here as well as in initLocation before the client starts.
     */
    private void startLocation() {
        // 重新设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        // With once-location off, the client keeps reporting roughly every 20000 ms until it is
        // destroyed.
        mOption.setInterval(20000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // setLocationProtocol is static and applies to every client in the process, not just
        // mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    /*销毁定位*/
    private void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            // Both are nulled so a second call skips the client's onDestroy.
            locationClient = null;
            locationOption = null;
        }
    }
}
