/*
 * Schedules a delayed notification. SendNotify packs the ticker, title, content, icon id and the
 * target activity class into an intent for NotifyingService. AlarmManager then starts that service
 * waitingTime seconds later on the elapsed-realtime clock, waking the device if needed. The
 * service reads these extras back under the same keys.
 */
package com.norvovia.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

public class Notify {

	public static void SendNotify(Activity srcAct, Class<?> tClass, String ticker, String title, String content, int iconId, int waitingTime) {
		long now=SystemClock.elapsedRealtime();
		Intent intent = new Intent(srcAct, NotifyingService.class);
		intent.putExtra("tips", ticker);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("iconId", iconId);
		Bundle bundle = new Bundle();
		bundle.putSerializable("actCls", tClass);
		intent.putExtras(bundle);
		intent.setAction("com.norvovia.notification.NotifyingSvr");
		// Request code 0 reuses one PendingIntent, so each call replaces the pending alarm;
		// FLAG_UPDATE_CURRENT gives it this call's texts.
		PendingIntent alarmSender = PendingIntent.getService(srcAct, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) srcAct.getSystemService(Activity.ALARM_SERVICE);
		// waitingTime is in seconds and is scaled to milliseconds with int arithmetic, so 5 gives
		// now+5000.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, now+waitingTime*1000, alarmSender);
		Log.d("Alarm", "OnScheldure  "+(now+5000));
	}
}
