/*
 * Handles push broadcasts whose payload is the JSON in the "com.parse.Data" extra. onReceive drops
 * coupon pushes when push is turned off and raises the badge count. It then checks what is in the
 * foreground and either opens a screen right away or posts a notification. getPackageList picks a
 * process-based or a task-based lookup by API level, and the three isRunning checks read that
 * list. The direct screen comes from getIntentWithSetData; otherwise makeNotification posts a
 * localized notification. activityManager is set in onReceive before any lookup uses it.
 */
package kr.co.calvedor.userfront.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.calvedor.framework.util.LogUtil;
import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.activity.CouponActivity;
import kr.co.calvedor.userfront.activity.PickupActivity;
import kr.co.calvedor.userfront.activity.WebActivity;
import kr.co.calvedor.userfront.bean.PushBean;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.util.PocketUtil;
import kr.co.calvedor.userfront.util.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushReceiver extends BroadcastReceiver {

    private ActivityManager activityManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("Parse Receiver>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        SharedPref pref = new SharedPref(context, Const.PREF_PRIVATE_KEY);

        String action = intent.getAction();
        // Push defaults to on. Turning it off blocks only coupon pushes; every other action is
        // still handled.
        boolean isPush = pref.getBoolean(Const.PREF_OPTION_PUSH, true); //default True
        Log.e("isPush ", "isPush >>>>>>>>>>>> " + isPush);
        if (isPush || !Const.ACTION_COUPON.equals(action)) {
            try {

                // A missing extra or malformed JSON throws here, and the catch blocks below
                // swallow it, so the push is dropped.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Outcomes: app task found with the app or a launcher on top gives a popup with
                // isTopRunning true; no app task but a launcher on top gives a popup with
                // isTopRunning false; anything else gives a notification. On API 21+ an empty
                // foreground list counts as a running task, but neither top check passes on it, so
                // a notification follows.
                boolean isPopup = false;
                boolean isTopRunning = false;

                //현재 실행중인 태스크가 있을때
                if (isRunningTask(context)) {
                    // 최상위에 실행중인 태스크가 자신의 패키지면
                    if (isRunningTopApp(context) || isRunningTopLauncher(context)) {
                        isTopRunning = true;
                        isPopup = true;
                    }
                } else {
                    //현재 실행중인 태스크가 없을때
                    if (isRunningTopLauncher(context)) {
                        isPopup = true;
                    }
                }

                // Any non-empty badge value adds exactly one to the stored count; the value itself
                // is not used.
                if (json.has("badge") && !StringUtil.isEmpty(json.getString("badge"))) {
                    int badgeCount = pref.getInt(Const.PREF_BADGE_COUNT);
                    badgeCount++;
                    PocketUtil.setBadgeCount(context, badgeCount);
                }

                if (isPopup) {
                    // 인텐트 생성
                    Intent startIntent = getIntentWithSetData(context, action, json, isTopRunning);

                    // 액티비티 실행
                    if (startIntent != null) {

                        // The PendingIntent is sent at once to open the screen, not attached to a
                        // notification.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_ONE_SHOT);

                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                } else{
                    makeNotification(context, action, json, isTopRunning);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Coupon pushes read couponImage, couponTitle, period and couponNo for CouponActivity. Every
     * other action goes to PickupActivity with store, count, order number, message and action. A
     * missing key throws JSONException, which onReceive catches, so no screen opens. Both branches
     * set result, so the extras are always attached.
     */
    private Intent getIntentWithSetData(Context context, String action, JSONObject json, boolean isAppRunning) throws JSONException {
        PushBean bean = new PushBean();
        Intent result = null;

        if (Const.ACTION_COUPON.equals(action)) {
            bean.setCouponImage(json.getString("couponImage"));
            bean.setCouponTitle(json.getString("couponTitle"));
            bean.setCouponDate(json.getString("period"));
            bean.setCouponBarcodeNumber(json.getString("couponNo"));

            result = new Intent(context, CouponActivity.class);
        } else {
            SharedPref pref = new SharedPref(context, Const.PREF_PRIVATE_KEY);
            String lang = pref.getString(Const.PREF_LANGUAGE, "KO");
            LogUtil.e("receiver lang = " + lang);

            if (json.has("language")) {
                String serverLang = json.getString("language");
                LogUtil.e("serverLang = " + serverLang);
                bean.setLanguage(serverLang);
            }

            // For completed and rejected reservations, the productName slot carries the
            // reservation date from resvDt.
            if (Const.ACTION_COMPLETE.equals(action) || Const.ACTION_REJECT.equals(action)) {
                bean.setProductName(json.getString("resvDt"));
            } else {
                bean.setProductName(json.getString("productName"));
            }

            bean.setStoreName(json.getString("storeName"));
            bean.setCount(json.getInt("count"));
            bean.setOrderNum(json.getString("orderNum"));
            bean.setMessage(json.getString("message"));
            bean.setActionName(action);

            result = new Intent(context, PickupActivity.class);
        }

        if (result != null) {
            bean.setStoreName(json.getString("storeName"));
            result.putExtra(Const.PUSH_DATA, bean);
            // Tells the opened screen whether the app was already in front.
            result.putExtra(Const.PUSH_APP_STATUS, isAppRunning);
        }

        return result;
    }

    // 어플이 실행중 이냐 아니냐 케이스 1
    private boolean isRunningTask(Context context) {
        LogUtil.e("case3 >>>>>>>>>>>>>>");
        boolean result = false;

        List<String> packageList = getPackageList();
        LogUtil.e("packageList >>>>>>>>>>>>>> " + packageList);
        // On API 21+ an empty list still counts as running. Below 21 the compat lookup returns
        // exactly one package or throws.
        if (packageList.size() > 0) {
            for (String name : packageList) {
                LogUtil.e("isRunningTask package name >>> " + name);
                if (name.equals(context.getPackageName())) {
                    result = true;
                    break;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            LogUtil.e("sdk version is 21");
            result = true;
        }

        return result;
    }

    // 어플이 최상단에 위치 하고 있는가 케이스 2
    private boolean isRunningTopApp(Context context) {
        // Only the first entry is compared: the top task's package below API 21, or the first
        // package of the first foreground process on API 21+.
        boolean result = false;

        List<String> packageList = getPackageList();
        if (packageList != null && packageList.size() > 0) {
            String packageName = packageList.get(0);
            LogUtil.e("isRunningTopApp package name >>>" + packageName);

            if (packageList.get(0).equals(context.getPackageName())) {
                result = true;
            }
        }
        return result;
    }

    // 런처가 최상단에 위치 하고 있는가 케이스 3
    private boolean isRunningTopLauncher(Context context) {
        boolean result = false;

        // 현재 최상단 패키지명을 취득.
        List<String> packageList = getPackageList();
        if (packageList != null && packageList.size() > 0) {
            String packageName = packageList.get(0);
            LogUtil.e("isRunningTopLauncher package name >>>" + packageName);

            // Any package name containing "launcher" counts, for example x.launcher3. A home app
            // without that word does not count.
            if (packageName.contains("launcher")) {
                result = true;
            }
        }
        return result;
    }

    private List<String> getPackageList() {
        List<String> result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = getActivePackages();
        } else {
            result = getActivePackagesCompat();
        }

        return result;
    }

    /**
     * Android API < 21에서 최상단 태스크의 패키지명을 취득
     */
    private List<String> getActivePackagesCompat() {
        List<String> result = new ArrayList<String>();

        // Asks for at most one task, the most recent one, and takes the package of its top
        // activity.
        ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
        result.add(componentName.getPackageName());

        return result;
    }

    /**
     * Android API >= 21에서 포그라운드 프로세스의 패키지명을 취득
     */
    private List<String> getActivePackages() {
        List<String> result = new ArrayList<String>();

        // Takes the packages of the first IMPORTANCE_FOREGROUND process that has a non-empty
        // pkgList. If there is none, the empty list above is returned.
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (processInfo.pkgList != null && processInfo.pkgList.length > 0) {
                    result = Arrays.asList(processInfo.pkgList);
                    LogUtil.e("processInfo.pkgList >> " + result);
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Finds this app's own launcher activity, builds the tap target, and localizes resources
     * before reading the strings. It posts under id 1, so each push notification replaces the
     * previous one.
     */
    private void makeNotification(Context context, String action, JSONObject json, boolean isTopRunning) throws JSONException {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> installedApps = pm.queryIntentActivities(mainIntent, 0);

        String packageName = null;
        String appName = null;

        for (ResolveInfo ai : installedApps) {
            if(ai.activityInfo.packageName.equals(context.getPackageName())){
                packageName = ai.activityInfo.packageName;
                appName = ai.activityInfo.name;
                break;
            }
        }

        ComponentName compName = new ComponentName(packageName, appName);
        PendingIntent pendingIntent = null;

        // If the app is already in front, a tap opens WebActivity. Otherwise it relaunches the
        // launcher activity with a "mypage" extra; that PendingIntent is FLAG_ONE_SHOT, so it
        // fires once.
        if(isTopRunning) {
            Intent intent = new Intent(context, WebActivity.class);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("mypage", "&returnUrl=mypage");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            intent.setComponent(compName);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        //set String
        String title = "";
        String message = "";

        SharedPref pref = new SharedPref(context, Const.PREF_PRIVATE_KEY);
        String lang = pref.getString(Const.PREF_LANGUAGE, "KO");
        LogUtil.e("receiver lang = " + lang);

        // The payload's language overrides the stored preference, which defaults to KO.
        // setResourceLanguage must run before the getString calls below.
        if (json.has("language")) {
            lang = json.getString("language");
        }
        LogUtil.e("language = " + lang);

        PocketUtil.setResourceLanguage(context, lang);

        // An action outside these six leaves the title and message empty, and the notification is
        // still posted.
        if (Const.ACTION_COUPON.equals(action)) {
            String storeName = json.getString("storeName");
            String couponName = json.getString("couponTitle");

            title = context.getString(R.string.push_notification_coupon_title);
            // The format arguments are the store name, then the coupon title.
            message = String.format(context.getString(R.string.push_notification_coupon_message), storeName, couponName);

        } else if (Const.ACTION_PICKUP.equals(action)) {
            title = context.getString(R.string.push_notification_pickup_title);
            message = context.getString(R.string.push_notification_pickup_message);
        } else if (Const.ACTION_MENU.equals(action)) {
            title = context.getString(R.string.push_notification_ready_title);
            message = context.getString(R.string.push_notification_ready_message);
        } else if (Const.ACTION_CANCEL.equals(action)) {
            title = context.getString(R.string.push_notification_cancel_title);
            message = context.getString(R.string.push_notification_cancel_message);
        } else if (Const.ACTION_COMPLETE.equals(action)) {
            title = context.getString(R.string.push_notification_resv_title);
            message = context.getString(R.string.push_notification_resv_message);
        } else if (Const.ACTION_REJECT.equals(action)) {
            title = context.getString(R.string.push_notification_resv_reject_title);
            message = context.getString(R.string.push_notification_resv_reject_message);
        }

        LogUtil.d("noti 생성 >>>>>>>>>>>>>>>>>>");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon_calvedor);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, builder.build());
    }
}
