/*
 * Schedules local notifications through Notify the way Unity does, then checks the resulting alarm
 * and the notification that NotifyingService posts when the alarm's intent is delivered. The fire
 * helper builds the service with a given intent, runs one start command and returns its single
 * posted notification.
 */
package com.talnolix.yjws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norvovia.notification.Notify;
import com.norvovia.notification.NotifyingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** A local notification scheduled as Unity schedules it. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    private static Notification fire(Intent intent) {
        ServiceController<NotifyingService> controller = Robolectric.buildService(NotifyingService.class, intent);
        // Creates the service and runs onStartCommand with flags 0 and start id 1; afterwards the
        // service must have stopped itself and posted exactly one notification.
        NotifyingService service = controller.create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        List<Notification> posted = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void alarmStartsTheServiceThatPostsTheLatestNotification() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two requests are made in a row, with icons 17 and 42 and delays 30 and 60. Only the
        // second is expected to remain scheduled, so the later request replaces the earlier one.
        Notify.SendNotify(game, MainActivity.class, "tick1", "title1", "content1", 17, 30);
        Notify.SendNotify(game, MainActivity.class, "tick2", "title2", "content2", 42, 60);

        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The delay is counted in seconds: 60 becomes a wake-up alarm at now plus 60 000 ms on the
        // elapsed-realtime clock, which has not moved since scheduling.
        assertEquals(SystemClock.elapsedRealtime() + 60_000, alarm.getTriggerAtMs());
        // The alarm's PendingIntent starts NotifyingService; its saved intent is passed to fire as
        // if the alarm had gone off.
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifyingService.class.getName(), started.getComponent().getClassName());

        Notification notification = fire(started);
        // The notification carries the second request's icon, ticker, title and text, cancels
        // itself when tapped, and opens MainActivity.
        assertEquals(42, notification.icon);
        assertEquals("tick2", notification.tickerText);
        assertEquals("title2", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("content2", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void iconFallsBackTo1() {
        // An intent that names only the activity class, with no icon extra, gives icon 1.
        Intent intent = new Intent().putExtra("actCls", MainActivity.class);
        assertEquals(1, fire(intent).icon);
    }
}
