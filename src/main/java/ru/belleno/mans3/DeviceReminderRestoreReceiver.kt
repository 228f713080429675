/*
 * Calls ReminderScheduler.restoreAll after boot, an app update, or a clock or time-zone change;
 * any other action is ignored.
 */
package ru.belleno.mans3

import O1.ReminderScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DeviceReminderRestoreReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    when (intent.action) {
      Intent.ACTION_BOOT_COMPLETED,
      Intent.ACTION_MY_PACKAGE_REPLACED,
      Intent.ACTION_TIME_CHANGED,
      Intent.ACTION_TIMEZONE_CHANGED,
      -> ReminderScheduler.restoreAll(context)
    }
  }
}
