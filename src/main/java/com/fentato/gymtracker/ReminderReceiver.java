package com.fentato.gymtracker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Broadcast receiver for daily plan reminders.
 * Shows a high-importance notification unless the reminder was already marked done today,
 * and handles the "mark done" action from the notification.
 */
public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Changing this ID creates a new channel, and the user's settings on the old one are not
     * carried over.
     */
    public static final String CHANNEL_ID = "orvo_athletic_reminders";
    public static final String CHANNEL_NAME = "Orvo Gym Plan Reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.fentato.gymtracker.ACTION_MARK_DONE".equals(action)) {
            // Handle "Mark as Done" action tapped from notification buttons
            String type = intent.getStringExtra("reminder_type");
            // Same default as the reminder branch, so an intent without an id cancels the
            // notification posted under 101.
            int notifId = intent.getIntExtra("notif_id", 101);

            String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            SharedPreferences prefs = context.getSharedPreferences("orvo_reminders", Context.MODE_PRIVATE);
            // Written asynchronously with apply(); later reads in the same process already see the
            // new value.
            prefs.edit().putString("last_done_" + type, todayStr).apply();

            // Dismiss the notification
            NotificationManagerCompat.from(context).cancel(notifId);
            // Returning here stops a mark-done broadcast from posting a fresh reminder below.
            return;
        }

        String type = intent.getStringExtra("reminder_type");
        String title = intent.getStringExtra("reminder_title");
        String message = intent.getStringExtra("reminder_message");
        int notifId = intent.getIntExtra("notif_id", 101);

        if (title == null || title.isEmpty()) {
            title = "Orvo Gym Plan Reminder";
        }
        if (message == null || message.isEmpty()) {
            message = "Aapka daily target abhi pending hai. Tap to complete!";
        }

        // Verify if reminder was already completed today (prevents redundant alerts if they already did the task)
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        SharedPreferences prefs = context.getSharedPreferences("orvo_reminders", Context.MODE_PRIVATE);
        // When the type extra is missing, concatenation yields the key "last_done_null". The
        // mark-done branch builds its key the same way, so the two branches still match.
        String lastDone = prefs.getString("last_done_" + type, "");

        // Dates compare as yyyy-MM-dd text in the default time zone, so a reminder marked done is
        // skipped only until local midnight.
        if (todayStr.equals(lastDone)) {
            // Already completed today; skip showing this reminder.
            return;
        }

        // Ensure notification channel is created
        createNotificationChannel(context);

        // 1. Create tap PendingIntent to open MainActivity with the reminder type
        Intent openAppIntent = new Intent(context, MainActivity.class);
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openAppIntent.putExtra("target_reminder", type);

        // The request code is notifId, so each id has its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras when that id is reused.
        PendingIntent openPendingIntent = PendingIntent.getActivity(
                context,
                notifId,
                openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // 2. Create "Mark as Done" PendingIntent broadcast to clear notification in background
        Intent markDoneIntent = new Intent(context, ReminderReceiver.class);
        markDoneIntent.setAction("com.fentato.gymtracker.ACTION_MARK_DONE");
        markDoneIntent.putExtra("reminder_type", type);
        markDoneIntent.putExtra("notif_id", notifId);

        PendingIntent markDonePendingIntent = PendingIntent.getBroadcast(
                context,
                notifId + 1000, // offset request code so it differs from the open-app PendingIntent
                markDoneIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // 3. Build Notification with high priority, icon, buttons and PendingIntents
        int iconRes = context.getApplicationInfo().icon;
        // Zero means the application declares no icon, and a notification needs a valid small
        // icon.
        if (iconRes == 0) {
            iconRes = android.R.drawable.ic_popup_reminder;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes) // App icon or default
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setAutoCancel(true)
                .setContentIntent(openPendingIntent)
                .addAction(android.R.drawable.checkbox_on_background, "Done ✓", markDonePendingIntent)
                .addAction(android.R.drawable.ic_menu_view, "Open App", openPendingIntent);

        // Show notification using NotificationManagerCompat
        try {
            // Without notification permission the reminder is dropped silently and the done state
            // stays unchanged.
            NotificationManagerCompat.from(context).notify(notifId, builder.build());
        } catch (SecurityException e) {
            // SecurityException if POST_NOTIFICATIONS is missing on Android 13+
        }
    }

    /**
     * Creates high-importance Notification Channel on Android 8.0+ (API 26+).
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing ID is allowed on every call, but it does not
            // change that channel's importance.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("Daily reminders for Workout, Hydration, and Nutrition protocols");
            channel.enableVibration(true);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }
}
