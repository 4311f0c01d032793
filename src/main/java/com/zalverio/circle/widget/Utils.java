/*
 * Static helpers for location. getLocationStr formats an AMapLocation into a multi-line readable
 * report, and formatUTC renders millisecond timestamps through one shared SimpleDateFormat.
 * getDistance computes a spherical distance in metres from two coordinate pairs, rounded to four
 * decimals.
 */
package com.zalverio.circle.widget;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

	/**
	 * 显示定位结果
	 */
	public synchronized static String getLocationStr(AMapLocation location) {
		// A null location gives null rather than an empty report. Otherwise the report lists the
		// success fields or the error details, and in both cases ends with the callback time.
		if (null == location) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// 错误码schema
		if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
			sb.append("定位成功" + "\n");
			sb.append("定位类型: " + location.getLocationType() + "\n");
			sb.append("经    度    : " + location.getLongitude() + "\n");
			sb.append("纬    度    : " + location.getLatitude() + "\n");
			sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
			sb.append("提供者    : " + location.getProvider() + "\n");

			sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
			sb.append("角    度    : " + location.getBearing() + "\n");
			// 获取当前提供定位服务的卫星个数
			sb.append("星    数    : " + location.getSatellites() + "\n");
			sb.append("国    家    : " + location.getCountry() + "\n");
			sb.append("省            : " + location.getProvince() + "\n");
			sb.append("市            : " + location.getCity() + "\n");
			sb.append("城市编码 : " + location.getCityCode() + "\n");
			sb.append("区            : " + location.getDistrict() + "\n");
			sb.append("区域 码   : " + location.getAdCode() + "\n");
			sb.append("地    址    : " + location.getAddress() + "\n");
			sb.append("兴趣点    : " + location.getPoiName() + "\n");
			//定位完成的时间
			sb.append("定位时间: " + formatUTC(location.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
		} else {
			//定位失败
			sb.append("定位失败" + "\n");
			sb.append("错误码:" + location.getErrorCode() + "\n");
			sb.append("错误信息:" + location.getErrorInfo() + "\n");
			sb.append("错误描述:" + location.getLocationDetail() + "\n");
		}
				sb.append("回调时间: " + formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");
		return sb.toString();

	}

	public static final int MSG_LOCATION_FINISH = 1;
	public static final int MSG_LOCATION_START = 0;
	public static final int MSG_LOCATION_STOP = 2;
	
	public static final String KEY_URL = "URL";
	private static SimpleDateFormat sdf = null;
	public final static String URL_H5LOCATION = "file:///android_asset/location.html";

	/**
	 * The formatter is created once with the first pattern and given the new pattern on later
	 * calls, so each call uses the pattern it passes. An empty pattern falls back to the
	 * year-month-day time form, and if creation failed the result is the text NULL.
	 */
	public static String formatUTC(long l, String strPattern) {
		if (TextUtils.isEmpty(strPattern)) {
			strPattern = "yyyy-MM-dd HH:mm:ss";
		}
		if (sdf == null) {
			try {
				sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
			} catch (Throwable e) {
			}
		} else {
			sdf.applyPattern(strPattern);
		}
		return sdf == null ? "NULL" : sdf.format(l);
	}

	/**
	 * 地球半径
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 返回单位是米
	 *
	 * @param lon1  A经度
	 * @param lat1  A纬度
	 * @param lon2  B经度
	 * @param lat2  B纬度
	 */
	public static double getDistance(double lon1, double lat1, double lon2,
	                                 double lat2) {
		double radLat1 = rad(lon1);
		double radLat2 = rad(lon2);
		double a = radLat1 - radLat2;
		double b = rad(lat1) - rad(lat2);
		// Applies the haversine form to the converted differences a and b; the resulting central
		// angle is multiplied by EARTH_RADIUS below.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// Rounds to four decimals: 1234.567891 metres becomes 12345678.91, rounds to 12345679, and
		// divides back to 1234.5679.
		s = Math.round(s * EARTH_RADIUS * 10000) / 10000.0; //保留4位小数
		return s;
	}

	/**
	 * 角度转弧度
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
}
