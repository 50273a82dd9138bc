/*
 * Started service that refreshes LocationInfo in a loop on a Handler created with the service.
 * Each run calls initLocation and then schedules itself again after Const.LOCATION_REFRESH_TERM.
 * The loop continues until onDestroy removes the pending run.
 */
package kr.co.calvedor.userfront.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.util.LocationInfo;

/**
 * LOCATION_REFRESH_TERM 마다 위치 정보를 갱신한다.
 */
public class LocationService extends Service {

	private Handler handler = new Handler();

	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			LocationInfo.getInstance(getApplicationContext()).initLocation();
			handler.postDelayed(this, Const.LOCATION_REFRESH_TERM);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing the pending run first keeps repeated start commands from stacking several
		// refresh loops.
		handler.removeCallbacks(refresh);
		refresh.run();
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(refresh);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
