package ru.belleno.mans3

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import i8.NotificationChannels

class DeviceReminderReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val reminderId = intent.getStringExtra(DeviceMediaModule.EXTRA_REMINDER_ID).orEmpty()
    val deviceId = intent.getStringExtra(DeviceMediaModule.EXTRA_DEVICE_ID).orEmpty()
    val title = intent.getStringExtra(DeviceMediaModule.EXTRA_REMINDER_TITLE).orEmpty()
    val body = intent.getStringExtra(DeviceMediaModule.EXTRA_REMINDER_BODY).orEmpty()
    // The schedule entry is removed before posting, so it is dropped even when posting fails.
    clearStoredSchedule(context, reminderId)

    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannels.prepareChannel()
      manager.createNotificationChannel(NotificationChannels.createChannel(context.getString(R.string.device_reminder_channel_name)))
    }

    val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
      if (deviceId.isNotBlank() && reminderId.isNotBlank()) {
        action = Intent.ACTION_VIEW
        data = Uri.Builder()
          .scheme("manuals")
          .authority("reminder")
          .appendPath(deviceId)
          .appendPath(reminderId)
          .build()
      }
      flags = Intent.FLAG_ACTIVITY_NEW_TASK or
        Intent.FLAG_ACTIVITY_CLEAR_TOP or
        Intent.FLAG_ACTIVITY_SINGLE_TOP
    }
    // Without a launch intent, the notification has no tap action.
    val contentIntent = launchIntent?.let {
      PendingIntent.getActivity(
        context,
        reminderId.hashCode(),
        it,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
      )
    }

    val notification = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannels.createBuilder(context)
    } else {
      @Suppress("DEPRECATION")
      Notification.Builder(context)
    })
      .setSmallIcon(R.mipmap.ic_launcher)
      .setContentTitle(title.ifBlank { context.getString(R.string.device_reminder_channel_name) })
      .setContentText(body)
      .setStyle(Notification.BigTextStyle().bigText(body))
      .setAutoCancel(true)
      .setContentIntent(contentIntent)
    try {
      // A SecurityException here, when notifications are not permitted, is swallowed.
      manager.notify(reminderId.hashCode(), notification.build())
    } catch (_: SecurityException) {
      // Ignored when posting notifications is not permitted.
    }
  }

  private fun clearStoredSchedule(context: Context, reminderId: String) {
    val preferences = context.getSharedPreferences("device_reminder_schedule", Context.MODE_PRIVATE)
    // Entries are keyed "reminder.<id>" in the "device_reminder_schedule" preferences.
    preferences.edit().remove("reminder.$reminderId").apply()
  }
}
