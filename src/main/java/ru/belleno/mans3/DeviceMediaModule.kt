package ru.belleno.mans3

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.annotations.ModuleSpec
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import K6.FileIds
import O1.ReminderScheduler
import g4.MediaRecorderCompat
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

@ModuleSpec(name = DeviceMediaModule.NAME)
class DeviceMediaModule(
  private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext) {
  /**
   * Non-null while a photo or video capture is outstanding; startCapture treats it as the busy
   * flag, and finishCapture settles and clears it.
   */
  private var pendingCapturePromise: Promise? = null
  private var pendingCaptureFile: File? = null
  private var pendingCaptureType: String? = null
  /**
   * Non-null from the start of startAudioRecording until the next stop or release, and doubles as
   * the recording busy flag.
   */
  private var audioRecorder: MediaRecorder? = null
  private var audioFile: File? = null

  private val activityEventListener = object : BaseActivityEventListener() {
    override fun onActivityResult(
      activity: Activity?,
      requestCode: Int,
      resultCode: Int,
      data: Intent?,
    ) {
      // Only the two capture request codes are handled. The result Intent is never read, because
      // the camera app writes straight to the file passed as EXTRA_OUTPUT.
      if (requestCode != REQUEST_PHOTO && requestCode != REQUEST_VIDEO) {
        return
      }

      finishCapture(resultCode)
    }
  }

  init {
    // Registered once for the module's lifetime, so results that arrive after the JS call has
    // returned still reach finishCapture.
    reactContext.addActivityEventListener(activityEventListener)
  }

  override fun getName(): String = NAME

  @ReactMethod
  fun capturePhoto(promise: Promise) {
    startCapture(
      promise = promise,
      requestCode = REQUEST_PHOTO,
      action = MediaStore.ACTION_IMAGE_CAPTURE,
      extension = "jpg",
      mimeType = "image/jpeg",
      prefix = "image",
    )
  }

  @ReactMethod
  fun captureVideo(promise: Promise) {
    startCapture(
      promise = promise,
      requestCode = REQUEST_VIDEO,
      action = MediaStore.ACTION_VIDEO_CAPTURE,
      extension = "mp4",
      mimeType = "video/mp4",
      prefix = "video",
      configureIntent = { intent ->
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 180)
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
      },
    )
  }

  @ReactMethod
  fun startAudioRecording(promise: Promise) {
    if (audioRecorder != null) {
      promise.reject("AUDIO_RECORDING_BUSY", "Audio recording is already active.")
      return
    }

    try {
      val file = createMediaFile("audio", "m4a")
      // State is stored at once, so a failed prepare or start lets the catch release the recorder
      // and delete the empty file.
      audioFile = file
      // From Android 12 (S) the recorder comes from MediaRecorderCompat given the context; earlier
      // releases use the no-argument constructor.
      val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        MediaRecorderCompat.create(reactContext)
      } else {
        MediaRecorder()
      }
      audioRecorder = recorder
      // MediaRecorder needs this order: source, then format, then encoder and output file, all
      // before prepare. A different order throws IllegalStateException, which the catch turns into
      // AUDIO_RECORDING_FAILED.
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
      // 128 kbps AAC at 44.1 kHz in an MPEG-4 container, which is why the file is .m4a and is
      // reported as audio/mp4.
      recorder.setAudioEncodingBitRate(128 * 1000)
      recorder.setAudioSamplingRate(44_100)
      recorder.setOutputFile(file.absolutePath)
      recorder.prepare()
      recorder.start()
      promise.resolve(true)
    } catch (error: Exception) {
      releaseAudioRecorder(deleteFile = true)
      promise.reject("AUDIO_RECORDING_FAILED", "Unable to start audio recording.", error)
    }
  }

  @ReactMethod
  fun stopAudioRecording(promise: Promise) {
    val recorder = audioRecorder
    val file = audioFile
    if (recorder == null || file == null) {
      promise.reject("AUDIO_RECORDING_INACTIVE", "Audio recording is not active.")
      return
    }

    try {
      // MediaRecorder.stop throws when no valid data was captured, for example when stopped right
      // after starting; the catch then deletes the file.
      recorder.stop()
      // The recorder is released before the size check so the file is finalized. The local file
      // reference survives the fields being cleared, and deleteFile is false so the recording is
      // kept.
      releaseAudioRecorder(deleteFile = false)
      // createMediaFile made the file empty up front, so a zero length means nothing was written.
      if (file.exists() && file.length() != 0L) {
        promise.resolve(mediaMap(file, "audio/mp4"))
      } else {
        file.delete()
        promise.reject("AUDIO_RECORDING_EMPTY", "The audio recording is empty.")
      }
    } catch (error: Exception) {
      releaseAudioRecorder(deleteFile = true)
      promise.reject("AUDIO_RECORDING_FAILED", "Unable to stop audio recording.", error)
    }
  }

  @ReactMethod
  fun showDatePicker(currentDate: String?, promise: Promise) {
    val activity = reactContext.currentActivity
    if (activity == null) {
      promise.reject("DATE_PICKER_UNAVAILABLE", "No active activity is available.")
      return
    }

    // Dialogs must be built on the UI thread, while React methods are invoked off it.
    activity.runOnUiThread {
      val calendar = Calendar.getInstance()
      // A null or unparseable value leaves the calendar on the current date.
      parseDate(currentDate)?.let { calendar.time = it }
      val dialog = DatePickerDialog(
        activity,
        { _, year, monthIndex, dayOfMonth ->
          promise.resolve(String.format(Locale.US, "%04d-%02d-%02d", year, monthIndex + 1, dayOfMonth))
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH),
      )
      // Cancelling resolves null instead of rejecting, so JS can tell dismissal from failure.
      dialog.setOnCancelListener { promise.resolve(null) }
      dialog.show()
    }
  }

  @ReactMethod
  fun showTimePicker(currentTime: String?, promise: Promise) {
    val activity = reactContext.currentActivity
    if (activity == null) {
      promise.reject("TIME_PICKER_UNAVAILABLE", "No active activity is available.")
      return
    }

    activity.runOnUiThread {
      // Only exactly two digits each side match: "9:30" or null fall back to 09:00. "24:15"
      // matches but the hour fails the range check, giving 09:15.
      val match = Regex("^(\\d{2}):(\\d{2})$").matchEntire(currentTime.orEmpty())
      val hour = match?.groupValues?.get(1)?.toIntOrNull()?.takeIf { it in 0..23 } ?: 9
      val minute = match?.groupValues?.get(2)?.toIntOrNull()?.takeIf { it in 0..59 } ?: 0
      val dialog = TimePickerDialog(
        activity,
        { _, selectedHour, selectedMinute ->
          promise.resolve(String.format(Locale.US, "%02d:%02d", selectedHour, selectedMinute))
        },
        hour,
        minute,
        android.text.format.DateFormat.is24HourFormat(activity),
      )
      dialog.setOnCancelListener { promise.resolve(null) }
      dialog.show()
    }
  }

  @ReactMethod
  fun scheduleReminder(reminder: ReadableMap, promise: Promise) {
    try {
      val id = reminder.getString("id").orEmpty()
      val title = reminder.getString("title").orEmpty()
      val body = reminder.getString("body").orEmpty()
      // deviceId, dueDate and dueTime are optional and become empty strings when absent; id, title
      // and body are read without a hasKey check.
      val deviceId = if (reminder.hasKey("deviceId")) reminder.getString("deviceId").orEmpty() else ""
      val dueDate = if (reminder.hasKey("dueDate")) reminder.getString("dueDate").orEmpty() else ""
      val dueTime = if (reminder.hasKey("dueTime")) reminder.getString("dueTime").orEmpty() else ""
      // JS numbers cross the bridge as doubles; toLong drops any fraction.
      val dueAt = reminder.getDouble("dueAt").toLong()
      // Validation happens before ReminderScheduler is touched, so a blank id or a non-positive
      // dueAt schedules nothing.
      if (id.isBlank() || dueAt <= 0L) {
        promise.reject("REMINDER_INVALID", "Reminder id or date is invalid.")
        return
      }

      ReminderScheduler.schedule(
        reactContext,
        id,
        title,
        body,
        deviceId,
        dueDate,
        dueTime,
        dueAt,
        true,
      )
      promise.resolve(true)
    } catch (error: Exception) {
      promise.reject("REMINDER_SCHEDULE_FAILED", "Unable to schedule reminder.", error)
    }
  }

  @ReactMethod
  fun cancelReminder(reminderId: String, promise: Promise) {
    try {
      ReminderScheduler.cancel(reactContext, reminderId)
      promise.resolve(true)
    } catch (error: Exception) {
      promise.reject("REMINDER_CANCEL_FAILED", "Unable to cancel reminder.", error)
    }
  }

  @ReactMethod
  fun openMedia(uriValue: String, mimeType: String?, promise: Promise) {
    val activity = reactContext.currentActivity
    if (activity == null) {
      promise.reject("MEDIA_OPEN_UNAVAILABLE", "No active activity is available.")
      return
    }

    try {
      val sourceUri = Uri.parse(uriValue)
      val contentUri = if (sourceUri.scheme == ContentResolver.SCHEME_FILE) {
        fileUri(File(sourceUri.path.orEmpty()))
      } else {
        sourceUri
      }
      val viewIntent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(contentUri, mimeType?.takeIf { it.isNotBlank() } ?: "*/*")
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      }
      // The promise resolves once the chooser is launched, not when viewing ends.
      activity.startActivity(Intent.createChooser(viewIntent, null))
      promise.resolve(true)
    } catch (error: Exception) {
      promise.reject("MEDIA_OPEN_FAILED", "Unable to open media.", error)
    }
  }

  /**
   * On module teardown, any active recording is stopped and any pending capture is cleared, with
   * both partial files deleted.
   */
  override fun invalidate() {
    releaseAudioRecorder(deleteFile = true)
    clearPendingCapture(deleteFile = true)
    super.invalidate()
  }

  private fun parseDate(value: String?): Date? {
    return try {
      // Non-lenient parsing makes an out-of-range month or day throw instead of rolling over, and
      // the catch maps that to null.
      SimpleDateFormat("yyyy-MM-dd", Locale.US).also { it.isLenient = false }.parse(value.orEmpty())
    } catch (_: Exception) {
      null
    }
  }

  private fun startCapture(
    promise: Promise,
    requestCode: Int,
    action: String,
    extension: String,
    mimeType: String,
    prefix: String,
    configureIntent: (Intent) -> Unit = {},
  ) {
    val activity = reactContext.currentActivity
    if (activity == null) {
      promise.reject("MEDIA_CAPTURE_UNAVAILABLE", "No active activity is available.")
      return
    }

    // Only one capture at a time, because the result is matched only by request code and the state
    // lives in shared fields.
    if (pendingCapturePromise != null) {
      promise.reject("MEDIA_CAPTURE_BUSY", "Another media capture is already active.")
      return
    }

    try {
      val file = createMediaFile(prefix, extension)
      val uri = fileUri(file)
      val intent = Intent(action).apply {
        // The write grant for this URI reaches the camera app through ClipData, because grant
        // flags apply to the Intent's data and ClipData URIs, not to extras.
        putExtra(MediaStore.EXTRA_OUTPUT, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        clipData = ClipData.newUri(reactContext.contentResolver, file.name, uri)
      }
      configureIntent(intent)

      // State is stored only after the intent is fully built. If launching throws, the catch
      // deletes the file and clears the state.
      pendingCapturePromise = promise
      pendingCaptureFile = file
      pendingCaptureType = mimeType

      activity.startActivityForResult(intent, requestCode)
    } catch (error: Exception) {
      clearPendingCapture(deleteFile = true)
      promise.reject("MEDIA_CAPTURE_FAILED", "Unable to start media capture.", error)
    }
  }

  fun finishCapture(resultCode: Int) {
    // A result with no pending capture is ignored.
    val promise = pendingCapturePromise ?: return
    val file = pendingCaptureFile
    val mimeType = pendingCaptureType.orEmpty()

    // RESULT_OK alone is not trusted: the pre-created file must also be non-empty, which filters
    // out an app that reports success without writing.
    if (resultCode == Activity.RESULT_OK && file != null && file.exists() && file.length() != 0L) {
      val mediaMap = mediaMap(file, mimeType)
      clearPendingCapture(deleteFile = false)
      promise.resolve(mediaMap)
    } else {
      clearPendingCapture(deleteFile = true)
      // Cancellation or an empty result resolves null rather than rejecting.
      promise.resolve(null)
    }
  }

  private fun clearPendingCapture(deleteFile: Boolean) {
    if (deleteFile) {
      pendingCaptureFile?.delete()
    }
    pendingCapturePromise = null
    pendingCaptureFile = null
    pendingCaptureType = null
  }

  private fun releaseAudioRecorder(deleteFile: Boolean) {
    try {
      // Errors from reset or release are swallowed so the fields below are always cleared.
      audioRecorder?.reset()
      audioRecorder?.release()
    } catch (_: Exception) {
      // Release is best-effort.
    }
    if (deleteFile) {
      audioFile?.delete()
    }
    audioRecorder = null
    audioFile = null
  }

  private fun createMediaFile(prefix: String, extension: String): File {
    val directory = File(reactContext.filesDir, "device-journal")
    directory.mkdirs()
    // Names follow prefix-millis-uuid.extension, for example audio-<millis>-<uuid>.m4a; the UUID
    // keeps two files made in the same millisecond apart.
    return File(directory, "$prefix-${System.currentTimeMillis()}-${UUID.randomUUID()}.$extension").also {
      it.createNewFile()
    }
  }

  private fun fileUri(file: File): Uri {
    return FileProvider.getUriForFile(
      reactContext,
      "${reactContext.packageName}.fileprovider",
      file,
    )
  }

  private fun mediaMap(file: File, mimeType: String): WritableMap {
    return Arguments.createMap().apply {
      putString("id", FileIds.idOf(file))
      putString("uri", Uri.fromFile(file).toString())
      putString("mimeType", mimeType)
      putString("name", file.name)
      // Written as a double because bridge maps have no long type.
      putDouble("size", file.length().toDouble())
      putString(
        "createdAt",
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(Date()),
      )
    }
  }

  companion object {
    const val NAME = "DeviceMedia"
    const val CHANNEL_ID = "device_maintenance_reminders"
    /**
     * These extra keys are shared with DeviceReminderReceiver, which reads them back from the
     * broadcast.
     */
    const val EXTRA_REMINDER_ID = "device_reminder_id"
    const val EXTRA_DEVICE_ID = "device_reminder_device_id"
    const val EXTRA_REMINDER_TITLE = "device_reminder_title"
    const val EXTRA_REMINDER_BODY = "device_reminder_body"
    /**
     * The request codes let the activity listener pick out capture results from other activities'
     * results.
     */
    private const val REQUEST_PHOTO = 7421
    private const val REQUEST_VIDEO = 7422
  }
}
