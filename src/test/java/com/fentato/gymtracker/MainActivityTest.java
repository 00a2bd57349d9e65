package com.fentato.gymtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);

    @Test
    public void launcherStartCreatesChannelAndSetsDailyAlarmThatPostsTheDefaultReminder() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals("Athletic Gym Tracker", shownText(activity));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                notificationManager.getNotificationChannel(ReminderReceiver.CHANNEL_ID).getImportance());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - 60_000);

        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf(notificationManager).getNotification(101);
        assertEquals("Orvo Gym Plan Reminder", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationTapAndOpenAppActionStartMainActivityShowingTheReminder() throws Exception {
        app.sendBroadcast(new Intent(app, ReminderReceiver.class)
                .putExtra("reminder_type", "nutrition")
                .putExtra("notif_id", 9));
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf(notificationManager).getNotification(9);

        for (PendingIntent open : new PendingIntent[]{notification.contentIntent, notification.actions[1].actionIntent}) {
            open.send();
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("nutrition", started.getStringExtra("target_reminder"));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
            assertEquals("Athletic Gym Tracker\nnutrition", shownText(activity));
        }
    }

    private static String shownText(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
