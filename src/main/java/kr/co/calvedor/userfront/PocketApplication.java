/*
 * At process start, initializes the Parse SDK and registers IntroActivity as the default screen
 * opened from a Parse push notification.
 */
package kr.co.calvedor.userfront;

import android.app.Application;

import com.parse.Parse;
import com.parse.PushService;

import kr.co.calvedor.userfront.activity.IntroActivity;

public class PocketApplication extends Application {
    
	@Override
    public void onCreate() {
        super.onCreate();
        
        Parse.initialize(this);      
        PushService.setDefaultPushCallback(this, IntroActivity.class); 
    }
}
