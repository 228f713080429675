package i8

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import ru.belleno.mans3.DeviceMediaModule

/** The reminder notification channel (Android 8 and later only). */
object NotificationChannels {
    /** Nothing to prepare: the channel is made by [createChannel]. */
    fun prepareChannel() {}

    fun createChannel(name: String) =
        NotificationChannel(DeviceMediaModule.CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT)

    fun createBuilder(context: Context) = Notification.Builder(context, DeviceMediaModule.CHANNEL_ID)
}
