/*
 * Started by the alarm that Notify sets, this service reads the extras packed there, posts one
 * status-bar notification and stops itself. SendNotify always uses the fixed id ID, so a new
 * notification replaces any that is still shown. Tapping it opens the activity class carried in
 * "actCls" and clears it, because of FLAG_AUTO_CANCEL.
 */
package com.norvovia.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class NotifyingService extends Service {
	private static final int ID=1;

	@Override
	public void onCreate() {
		Log.d("Alarm", "CreateNotifyingService");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Class<?> actCls =(Class<?>) intent.getSerializableExtra("actCls");
		String tipsString=intent.getStringExtra("tips");
		String titleString=intent.getStringExtra("title");
		String contentString=intent.getStringExtra("content");
		// A missing "iconId" extra falls back to ID, which is then used as the icon resource.
		int iconId=intent.getIntExtra("iconId", ID);
		SendNotify(this, actCls, tipsString, titleString, contentString,iconId);
		// The notification is posted synchronously above, so each start ends the service at once
		// and onDestroy follows.
		this.stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d("Alarm", "DestroyNotifyingService");
	}

	public static void SendNotify(Service srcService, Class<?> tClass,String ticker, String title, String content, int iconId) {
		NotificationManager nManager = (NotificationManager) srcService.getSystemService(Service.NOTIFICATION_SERVICE);
		/* notify */
		Notification notification = new Notification();
		notification.icon = iconId;
		notification.tickerText = ticker;
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		/* click */
		Intent intent = new Intent(srcService, tClass);
		// With request code 0 and no flags, this returns the existing PendingIntent for an equal
		// intent rather than creating a new one.
		PendingIntent pIntent = PendingIntent.getActivity(srcService, 0, intent, 0);
		notification.setLatestEventInfo(srcService, title, content,pIntent);

		nManager.notify(ID, notification);
	}

}
