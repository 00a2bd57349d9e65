package com.fentato.gymtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);

    /** Sends a reminder to the receiver that the manifest registers, as the app's alarm does. */
    private void remind(String type, String title, String message, int notifId) {
        app.sendBroadcast(new Intent(app, ReminderReceiver.class)
                .putExtra("reminder_type", type)
                .putExtra("reminder_title", title)
                .putExtra("reminder_message", message)
                .putExtra("notif_id", notifId));
        ShadowLooper.idleMainLooper();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    @Test
    public void reminderPostsHighPriorityNotificationWithItsTitleMessageAndActions() {
        remind("workout", "Leg day", "Squats at six", 7);

        Notification notification = shadowOf(notificationManager).getNotification(7);
        assertEquals(ReminderReceiver.CHANNEL_ID, notification.getChannelId());
        assertEquals("Leg day", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Squats at six", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Squats at six", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(NotificationCompat.PRIORITY_HIGH, notification.priority);
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals("Done ✓", notification.actions[0].title.toString());
        assertEquals("Open App", notification.actions[1].title.toString());
    }

    @Test
    public void emptyTitleAndMissingMessageGetTheDefaults() {
        remind("hydration", "", null, 8);

        Notification notification = shadowOf(notificationManager).getNotification(8);
        assertEquals("Orvo Gym Plan Reminder", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Aapka daily target abhi pending hai. Tap to complete!",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void typeMarkedDoneTodayPostsNothing() {
        app.getSharedPreferences("orvo_reminders", Context.MODE_PRIVATE)
                .edit().putString("last_done_workout", today()).commit();

        remind("workout", "Leg day", "Squats at six", 7);

        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void doneActionRecordsTodayAndCancelsOnlyThatNotification() throws Exception {
        remind("workout", "Leg day", "Squats at six", 7);
        remind("hydration", "Water", "Two litres", 8);

        shadowOf(notificationManager).getNotification(7).actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();

        assertEquals(today(), app.getSharedPreferences("orvo_reminders", Context.MODE_PRIVATE)
                .getString("last_done_workout", null));
        assertNull(shadowOf(notificationManager).getNotification(7));
        assertNotNull(shadowOf(notificationManager).getNotification(8));
    }
}
