package O1

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import org.json.JSONObject
import ru.belleno.mans3.DeviceMediaModule
import ru.belleno.mans3.DeviceReminderReceiver
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reminder alarms: one broadcast to [DeviceReminderReceiver] per reminder id, each kept in the
 * "device_reminder_schedule" preferences under "reminder.<id>" so they can be re-armed after boot.
 */
object ReminderScheduler {
    private const val PREFIX = "reminder."

    private fun prefs(context: Context) = context.getSharedPreferences("device_reminder_schedule", Context.MODE_PRIVATE)

    private fun alarms(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    // The data URI keeps reminders whose ids share a hash code apart.
    private fun intent(context: Context, id: String) = Intent(context, DeviceReminderReceiver::class.java)
        .setData(Uri.parse("manuals://reminder-alarm/" + Uri.encode(id)))

    /** Sets the alarm for [dueAt] (replacing one of the same id); [persist] stores the entry. */
    @JvmStatic
    fun schedule(
        context: Context, id: String, title: String, body: String, deviceId: String,
        dueDate: String, dueTime: String, dueAt: Long, persist: Boolean,
    ) {
        val operation = PendingIntent.getBroadcast(
            context, id.hashCode(),
            intent(context, id)
                .putExtra(DeviceMediaModule.EXTRA_REMINDER_ID, id)
                .putExtra(DeviceMediaModule.EXTRA_DEVICE_ID, deviceId)
                .putExtra(DeviceMediaModule.EXTRA_REMINDER_TITLE, title)
                .putExtra(DeviceMediaModule.EXTRA_REMINDER_BODY, body),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val manager = alarms(context)
        // Without the exact-alarm permission the alarm may come a little late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || manager.canScheduleExactAlarms()) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, dueAt, operation)
        } else {
            manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, dueAt, operation)
        }
        if (persist) {
            val entry = JSONObject().put("id", id).put("title", title).put("body", body).put("deviceId", deviceId)
                .put("dueDate", dueDate).put("dueTime", dueTime).put("dueAt", dueAt)
            prefs(context).edit().putString(PREFIX + id, entry.toString()).apply()
        }
    }

    @JvmStatic
    fun cancel(context: Context, reminderId: String) {
        PendingIntent.getBroadcast(
            context, reminderId.hashCode(), intent(context, reminderId),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE,
        )?.let {
            alarms(context).cancel(it)
            it.cancel()
        }
        prefs(context).edit().remove(PREFIX + reminderId).apply()
    }

    /**
     * Re-arms every stored reminder; unreadable entries are dropped. A reminder with a local date
     * and time is re-timed in the current time zone; past-due ones fire at once.
     */
    @JvmStatic
    fun restoreAll(context: Context) {
        val prefs = prefs(context)
        for ((key, value) in prefs.all) {
            if (!key.startsWith(PREFIX)) continue
            try {
                val e = JSONObject(value as String)
                val storedAt = e.getLong("dueAt")
                val dueDate = e.optString("dueDate")
                val dueTime = e.optString("dueTime")
                val dueAt = try {
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { isLenient = false }
                        .parse("$dueDate $dueTime")!!.time
                } catch (_: Exception) {
                    storedAt
                }
                schedule(
                    context, e.getString("id"), e.optString("title"), e.optString("body"),
                    e.optString("deviceId"), dueDate, dueTime, dueAt, dueAt != storedAt,
                )
            } catch (_: Exception) {
                prefs.edit().remove(key).apply()
            }
        }
    }
}
