/*
 * Keeps one process-wide location helper around the system LocationManager. getLocation first
 * registers this object for updates from whichever of GPS and network is enabled. It then returns
 * the newer of their last-known fixes, or null if neither has one. The first update reaching
 * onLocationChanged only logs the coordinates and unregisters this listener. Each getLocation call
 * therefore wakes the providers until one fresh fix arrives.
 */
package kr.co.calvedor.userfront.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import kr.co.calvedor.framework.util.LogUtil;

public class LocationInfo implements LocationListener {

	/**
	 * Created on the first request. Later calls return it and ignore the context they pass.
	 */
	private static LocationInfo instance;
    private LocationManager manager;

	private LocationInfo(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

	public static LocationInfo getInstance(Context context) {
		if (instance == null) {
			instance = new LocationInfo(context);
		}

		return instance;
	}

    /**
     * gps, network가 켜져 있으면 위치 업데이트를 요청한다.
     *
     */
    public void initLocation() {
        if (isGpsEnable()) {
            // Zero minimum time and distance ask for every update the provider sends.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }

        if (isNetworkEnable()) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
    }

    private boolean isGpsEnable() {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private boolean isNetworkEnable() {
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private Location getGpsLocation() {
        return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    private Location getNetworkLocation() {
        return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 지정한 위치 정보를 얻는다.
     */
    public Location getLocation() {
        Location location = null;
        // The returned value comes from cached fixes, not from the updates requested here; those
        // arrive later on the listener.
        initLocation();

        if (getGpsLocation() != null && getNetworkLocation() != null) {
            // GPS 위치와 네트워크 위치 중 최신 위치를 사용한다
            location = getLatelyLocation();
            Log.e("get between location", "get between location >>>>>>>>>>>>>>>>>>> ");
        } else if (getGpsLocation() != null) {
        	// GPS 위치를 사용한다
            location = getGpsLocation();
            Log.e("get gps location", "get gps location >>>>>>>>>>>>>>>>>>> ");
        } else if (getNetworkLocation() != null) {
        	// 네트워크 위치를 사용한다
            location = getNetworkLocation();
            Log.e("get network location", "get network location >>>>>>>>>>>>>>>>>>> ");
        }

        return location;
    }

    /**
     * 위치 관련 설정을 확인한다.
     */
    public boolean checkLocationPermission() {
        boolean result = false;

        // True when either provider is switched on. Only the provider on/off state is read here.
        if (isGpsEnable() || isNetworkEnable()) {
            result = true;
        }

        return result;
    }

    /**
     * gps와 network 관련해서 가장 최신의 위치를 구한다.
     */
    private Location getLatelyLocation() {
        Location location = null;

        // Times are milliseconds since the epoch, and a tie goes to GPS. Example: a GPS fix at
        // 1000 and a network fix at 1200 picks the network fix.
        if (getGpsLocation().getTime() >= getNetworkLocation().getTime()) {
            location = getGpsLocation();
        } else {
            location = getNetworkLocation();
        }

        return location;
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(Location location) {

        // One listener serves both providers, so removing it after the first fix from either stops
        // updates from both.
        LogUtil.e("location.getLatitude() >>>>>>>>>> " + location.getLatitude());
        LogUtil.e("location.getLongitude() >>>>>>>>>> " + location.getLongitude());

        // 위치정보 업데이트 해제
        manager.removeUpdates(this);
    }
}
