/*
 * Runs a repeating check that starts one minute after the service is created and then runs every
 * ten seconds. It posts a notification at the start of the 8 PM hour, and again once more than ten
 * hours have passed since the activity last stopped. The activity writes the shared static
 * m10HourCalendar on stop and clears it on resume; update reads it and nulls it after notifying.
 * Every notification uses the same id, so each one replaces the one before.
 */
package com.talvemex.regulus.iapppay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class LocalService extends Service {
	private static final String TAG = "LocalService";
	/**
	 * Holds the time the activity last stopped. It is null while the activity is in the
	 * foreground, or after the ten-hour notice has been sent.
	 */
	public static Calendar m10HourCalendar = null;

	private Calendar mOldCalendar = Calendar.getInstance();

	private Handler handler = new Handler();// 创建一个Handler用于处理消息
	private Runnable runnable = new Runnable() { // 处理消息
		@Override
		public void run() {
			update();// 提示内容更新
			// Reposting itself keeps the check repeating until onDestroy removes the callback.
			handler.postDelayed(this, 10000); // 10000毫秒后再发消息
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");

		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
		handler.postDelayed(runnable, 60000);// 60秒后开始发消息
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		handler.removeCallbacks(runnable); // 当Service终止时，停止handler发消息
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart");
		super.onStart(intent, startId);
	}

	/**
	 * 检查时间并发送通知
	 */
	private void update() {
		Calendar ca = Calendar.getInstance();
		int hour = ca.get(Calendar.HOUR);
		// Calendar.HOUR runs from 0 to 11, so this comparison passes only on the first check after
		// the hour rolls over, and hour 8 with PM means 20:00. For example, checks at 19:59:55 and
		// then 20:00:05 give exactly one notice.
		if (mOldCalendar.get(Calendar.HOUR) != hour) {
			if (hour == 8 && ca.get(Calendar.AM_PM) == Calendar.PM)// 如果是新的晚上8点
			{
				String msg = "消匿已久的圣兽从远古的沉眠中清醒，绝世的凶威憾动天地，快上线汇合众多仙友世界Boss处封印它！";
				setNotification(msg);
			}
		}

		if (m10HourCalendar != null) {
			long nowSeconds = (ca.getTimeInMillis() / 1000);
			long stopSeconds = (m10HourCalendar.getTimeInMillis() / 1000);
			// Example: the activity stopped at 09:00:00 and a check runs at 19:00:05, giving 36005
			// seconds, which is above 36000. The notice is sent and the field is cleared so it
			// does not repeat.
			long secondsAway = nowSeconds - stopSeconds;
			if (secondsAway > 10 * 60 * 60 )// 如果超过10小时
			{
				m10HourCalendar = null;
				String msg = "您的活力已经回满，快上线尽情征伐那些傲娇鱼唇的怪物吧！";
				setNotification(msg);
			}
		}

		mOldCalendar = ca;
	}

	public void cancelAllNotifications() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	public void setNotification(String msg) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		CharSequence tickerText = msg;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		Context context = getApplicationContext();
		CharSequence contentTitle = "仙侣奇缘";
		CharSequence contentText = msg;
		Intent notificationIntent = new Intent(this, Regulus_iAppPay.class);
		// Tapping the notification opens the game activity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		final int NOTIFICATION_ID = 0;

		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
}
