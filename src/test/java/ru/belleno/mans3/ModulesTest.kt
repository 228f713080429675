/*
 * Exercises the app's native modules, fetched by name from the React context of a freshly set-up
 * MainActivity, and the reminder broadcast receivers, under Robolectric. setUp clears HostHolder
 * and builds a new activity before every test, so each test gets its own host and context. Module
 * calls go through call, which hands over a new Promise and then runs pending main-looper tasks,
 * so results posted to the main thread have settled before the assertions. Robolectric shadows let
 * the tests fire alarms, click dialog buttons, deliver activity results and read posted
 * notifications directly.
 */
package ru.belleno.mans3

import android.app.*
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.reacthost.HostHolder
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import io.sentry.U1_2
import io.sentry.t2_2
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.*
import java.util.zip.*

/** The native modules (reached through the host by name) and the reminder receivers. */
@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    private lateinit var act: MainActivity
    private lateinit var ctx: ReactContext
    // A getter, so each read re-runs mkdirs; list() and listFiles() below then give an empty array
    // rather than null when nothing has been written yet.
    private val journal get() = File(ctx.filesDir, "device-journal").apply { mkdirs() }
    private val media get() = mod<DeviceMediaModule>("DeviceMedia")
    private val backup get() = mod<DeviceBackupModule>("DeviceBackup")
    private val abc get() = mod<AppBuildConfigModule>("AppBuildConfig")
    // These getters are re-evaluated on every use, so alarms reflects the shadow's current
    // schedule and prefs the current stored reminders, one key per id such as reminder.r1.
    private val am get() = ctx.getSystemService(AlarmManager::class.java)!!
    private val alarms get() = shadowOf(am).scheduledAlarms
    private val prefs get() = ctx.getSharedPreferences("device_reminder_schedule", 0)
    // Shared reminder payload; dueAt is a Double because it travels in a bridge map, and the alarm
    // is expected at the same value in milliseconds.
    private val r1 = arrayOf("id" to "r1", "title" to "Filter", "body" to "Replace it", "deviceId" to "d1",
        "dueDate" to "2030-01-02", "dueTime" to "09:30", "dueAt" to 1893565800000.0)
    // Extras expected on the alarm intent, in the order extras reads them: reminder id, device id,
    // title, body.
    private val e1 = listOf("r1", "d1", "Filter", "Replace it")

    @Before
    fun setUp() {
        // Clears the static host so the host read below is the one this activity's setup creates,
        // not one left by an earlier test.
        HostHolder.reactHost = null
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ctx = HostHolder.reactHost!!.c()!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> mod(name: String) = ctx.getNativeModule(name) as T
    @Suppress("UNCHECKED_CAST")
    private fun <T : Dialog> dialog() = ShadowDialog.getLatestDialog() as T
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    // Returns the promise after idling, so tests read value or code only once main-thread work
    // started by the call has run.
    private fun call(f: (Promise) -> Unit) = Promise().also { f(it); idle() }
    private val Promise.map get() = value as ReadableMap
    private fun file(uri: String?) = File(Uri.parse(uri).path!!)
    // mapOf keeps the last value for a repeated key, so schedule(*r1, "id" to "r2") sends r1's
    // payload with id r2.
    private fun schedule(vararg kv: Pair<String, Any>) =
        call { media.scheduleReminder(Arguments.makeNativeMap(mapOf(*kv)), it) }
    private fun extras(i: Intent) = DeviceMediaModule.run { listOf(EXTRA_REMINDER_ID, EXTRA_DEVICE_ID, EXTRA_REMINDER_TITLE,
        EXTRA_REMINDER_BODY) }.map { i.getStringExtra(it) }
    private fun broadcast(i: Intent) { ctx.sendBroadcast(i); idle() }

    @Test
    fun buildConstants() {
        assertEquals(mapOf("hideGoogleAuth" to false, "versionCode" to 4194380, "versionName" to "3.0.75",
            "diagnosticRequested" to false, "isEmulator" to false, "isTablet" to false, "isFoldable" to false),
            abc.getConstants())
        ShadowBuild.setFingerprint("generic/sdk/x")
        shadowOf(ctx.packageManager).setSystemFeature("android.hardware.sensor.hinge_angle", true)
        RuntimeEnvironment.setQualifiers("w600dp-h960dp")
        // All three settings are applied before one read, so this checks only that together they
        // turn the last three constants on, not which setting moves which flag; drop(4) relies on
        // the map keeping the key order asserted above.
        assertEquals(listOf(true, true, true), abc.getConstants()!!.values.drop(4)) // isEmulator, isTablet, isFoldable
    }

    @Test
    fun releaseDiagnostic() {
        // Without the request flag the call settles at once with a null value.
        assertNull(call(abc::reportReleaseDiagnostics).also { assertTrue(it.settled) }.value)
        AppBuildConfigModule.diagnosticRequested = true
        val r = call(abc::reportReleaseDiagnostics).apply { await() }.map.toHashMap()
        // single() also fails the test unless exactly one event was captured.
        val event = U1_2.c().events.single()
        assertEquals(mapOf("nativeSentryEnabled" to true, "sentryProjectId" to "17", "sentryProjectMatches" to true,
            "eventId" to event.id.a()), r)
        assertEquals(t2_2.INFO, event.level)
        assertEquals(mapOf("is_test" to "true", "diagnostic" to "manuals_release", "app_package" to "ru.belleno.mans3"),
            event.tags)
        // Mutating the package meta-data changes the DSN the next call reads, so run can try
        // several DSNs in one test.
        val meta = shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).applicationInfo!!.metaData
        fun run(dsn: String?): Promise {
            meta.putString("io.sentry.dsn", dsn)
            return call(abc::reportReleaseDiagnostics).apply { await() }
        }
        // With no DSN the report is all false or empty rather than an error.
        assertEquals(mapOf("nativeSentryEnabled" to false, "sentryProjectId" to "", "sentryProjectMatches" to false,
            "eventId" to ""), run(null).map.toHashMap())
        // A parsable DSN whose project id, 42, differs from the default's 17 still succeeds but
        // reports no match.
        assertEquals(false, run("http://key@localhost:9000/42").map.getBoolean("sentryProjectMatches"))
        // Text that cannot be parsed as a DSN rejects the promise instead.
        assertEquals("DIAGNOSTIC_FAILED", run("not a dsn").code)
    }

    @Test
    fun orientationLock() {
        val vom = mod<ViewerOrientationModule>("ViewerOrientationController")
        // Runs the steps in order, then idles once so anything they posted runs before the
        // orientation is read.
        fun check(expected: Int, vararg steps: () -> Unit) {
            steps.forEach { it() }.also { idle() }
            assertEquals(expected, act.requestedOrientation)
        }
        act.requestedOrientation = 1 // portrait; 14 = locked, -1 = unspecified
        check(14, vom::lockToCurrentOrientation)
        // Locking again while locked keeps the first saved orientation: unlock restores 1, not 14.
        check(1, vom::lockToCurrentOrientation, vom::unlockOrientation)
        // With nothing saved, unlock falls back to -1.
        check(-1, vom::unlockOrientation)
        // After onHostDestroy, lock no longer changes the orientation, which stays -1.
        check(-1, ctx::onHostDestroy, vom::lockToCurrentOrientation)
    }

    /** A journal photo and a plain file path. */
    private fun archive(): ReadableMap {
        val photo = File(journal, "photo 1.jpg").apply { writeText("jpg") }
        // Six inputs, of which only the journal photo and the plain path reach the zip; the blank
        // URI, the null item, the missing file and the provider URI of a missing file are left
        // out.
        val items = listOf(
            mapOf("uri" to Uri.fromFile(photo).toString(), "archivePath" to "attachments/photo 1.jpg"),
            mapOf("uri" to File(ctx.filesDir, "o").apply { writeText("bin") }.path, "archivePath" to "../x"),
            mapOf("uri" to " ", "archivePath" to "x"), null, mapOf("uri" to File(journal, "gone.jpg").path, "archivePath" to "g"),
            mapOf("uri" to "content://ru.belleno.mans3.fileprovider/device_journal/gone.jpg", "archivePath" to "g"),
        )
        return call { backup.createArchive("{\"d\":1}", Arguments.fromList(items), it) }.map
    }

    @Test
    fun backupArchive() {
        val old = File(ctx.cacheDir, "device-journal-backups/old.zip").apply { parentFile!!.mkdirs(); writeText("") }
        // Eight days old: creating a new archive is expected to delete this stale backup.
        old.setLastModified(System.currentTimeMillis() - 8 * 86_400_000L)
        val r = archive()
        val zip = file(r.getString("uri"))
        assertEquals(zip.length().toDouble(), r.getDouble("size"), 0.0)
        // The plain-path item's archivePath ../x is not used; the file is stored as
        // attachments/0002.bin instead.
        assertEquals(mapOf("backup.json" to "{\"d\":1}", "attachments/photo 1.jpg" to "jpg", "attachments/0002.bin" to "bin"),
            ZipFile(zip).use { z -> z.entries().toList().associate { it.name to z.getInputStream(it).reader().readText() } })
        assertFalse(old.exists())
        // Blank JSON with no items is rejected outright.
        assertEquals("BACKUP_EMPTY", call { backup.createArchive(" ", Arguments.createArray(), it) }.code)
        // Two items with the same archivePath make the whole archive fail.
        val dup = Arguments.fromList(List(2) { mapOf("uri" to zip.path, "archivePath" to "attachments/a") })
        assertEquals("BACKUP_CREATE_FAILED", call { backup.createArchive("{}", dup, it) }.code)
    }

    @Test
    fun backupRestore() {
        // Extraction reads through the FileProvider content URI, not a file path.
        val zip = FileProvider.getUriForFile(ctx, "ru.belleno.mans3.fileprovider", file(archive().getString("uri")))
        val r = call { backup.extractArchive(zip.toString(), it) }.map
        assertEquals("{\"d\":1}", r.getString("json"))
        val files = r.getMap("attachmentUriMap")!!.toHashMap().mapValues { file(it.value as String) }
        assertEquals(setOf("archive://attachments/photo 1.jpg", "archive://attachments/0002.bin"), files.keys)
        val photo = files.getValue("archive://attachments/photo 1.jpg")
        // The restored name gains a prefix and its space becomes an underscore.
        assertTrue(photo.name.endsWith("-photo_1.jpg"))
        assertEquals("jpg", photo.readText())

        // Unsafe entries are skipped; the checks that reject leave no files behind.
        fun zipOf(vararg entries: Pair<String, ByteArray>) = File.createTempFile("zip", null, ctx.cacheDir).also { f ->
            ZipOutputStream(f.outputStream()).use { z -> entries.forEach { z.putNextEntry(ZipEntry(it.first)); z.write(it.second) } }
        }.path
        val b = "x".toByteArray()
        fun extract(uri: String) = call { backup.extractArchive(uri, it) }
        // Parent traversal, an absolute path, a backslash, an empty segment, a directory entry and
        // a name outside attachments/ are each dropped without failing the extraction.
        val skipped = listOf("../e", "/abs", "a\\b", "attachments//b", "attachments/d/", "other.txt").map { it to b }
        val ok = extract(zipOf("backup.json" to b, *skipped.toTypedArray(), "attachments/ok" to b)).map
        assertEquals(setOf("archive://attachments/ok"), ok.getMap("attachmentUriMap")!!.toHashMap().keys)
        // Counted so the failing cases below can be shown to leave nothing in the journal.
        val before = journal.list()!!.size
        // Failing inputs: no backup.json, 4098 entries, a backup.json of 10 MiB plus one byte, and
        // a path that does not exist.
        listOf(
            zipOf("attachments/a" to b),
            zipOf(*Array(4097) { "attachments/d$it/" to b }, "backup.json" to b),
            zipOf("backup.json" to ByteArray(10 * 1024 * 1024 + 1)),
            "/nowhere.zip",
        ).forEach { assertEquals("BACKUP_EXTRACT_FAILED", extract(it).code) }
        assertEquals(before, journal.list()!!.size)
    }

    @Test
    fun photoAndVideoCapture() {
        val photo = call(media::capturePhoto)
        val shot = shadowOf(act).nextStartedActivityForResult
        assertEquals(listOf(MediaStore.ACTION_IMAGE_CAPTURE, 7421), listOf(shot.intent.action, shot.requestCode))
        // The output URI is also the first clip data item of the capture intent.
        val out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals(out, shot.intent.clipData!!.getItemAt(0).uri)
        File(journal, out.lastPathSegment!!).writeBytes(byteArrayOf(1, 2, 3)) // the camera app's part
        shadowOf(act).receiveResult(shot.intent, Activity.RESULT_OK, null)
        val m = photo.map
        val file = file(m.getString("uri"))
        // Size 3.0 comes from the three bytes written above, and the file stays in the journal
        // folder.
        assertEquals(listOf("image/jpeg", 3.0, file.name, journal),
            listOf(m.getString("mimeType"), m.getDouble("size"), m.getString("name"), file.parentFile))

        val video = call(media::captureVideo)
        val v = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals(listOf(MediaStore.ACTION_VIDEO_CAPTURE, 180), listOf(v.action, v.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0)))
        // A pending video capture blocks a new photo capture.
        assertEquals("MEDIA_CAPTURE_BUSY", call(media::capturePhoto).code)
        // A result for another request code is ignored and leaves the video promise open.
        ctx.onActivityResult(act, 1, Activity.RESULT_OK, null)
        assertFalse(video.settled)
        shadowOf(act).receiveResult(v, Activity.RESULT_CANCELED, null)
        assertTrue(video.settled && video.value == null)
        // Only the photo remains, so the cancelled video's target file was removed.
        assertEquals(listOf(file.name), journal.list()!!.toList())
        ctx.onHostDestroy()
        // After onHostDestroy, capture is refused as unavailable.
        assertEquals("MEDIA_CAPTURE_UNAVAILABLE", call(media::capturePhoto).code)
    }

    @Test
    fun audioNote() {
        // Stopping with nothing started is an error, not a no-op.
        assertEquals("AUDIO_RECORDING_INACTIVE", call(media::stopAudioRecording).code)
        assertEquals(true, call(media::startAudioRecording).value)
        assertEquals("AUDIO_RECORDING_BUSY", call(media::startAudioRecording).code)
        // Starting creates the target file at once, so it can be found before stopping.
        val file = journal.listFiles()!!.single()
        assertEquals("AUDIO_RECORDING_EMPTY", call(media::stopAudioRecording).code) // the recorder shadow writes nothing
        // An empty recording is deleted as well as rejected.
        assertFalse(file.exists())
        call(media::startAudioRecording)
        // Giving the file content lets the next stop succeed.
        journal.listFiles()!!.single().writeText("aac")
        assertEquals("audio/mp4", call(media::stopAudioRecording).map.getString("mimeType"))
    }

    /** A microphone that is busy when the recorder prepares. */
    @Implements(android.media.MediaRecorder::class)
    class BusyMicrophone : ShadowMediaRecorder() {
        @Implementation override fun prepare() { throw java.io.IOException("busy") }
    }

    @Test
    @Config(shadows = [BusyMicrophone::class])
    fun audioStartFailure() {
        assertEquals("AUDIO_RECORDING_FAILED", call(media::startAudioRecording).code)
        // The file made for the failed recording is removed.
        assertEquals(listOf<String>(), journal.list()!!.toList())
    }

    @Test
    fun pickers() {
        val date = call { media.showDatePicker("2024-03-05", it) }
        // A positive click keeps the preset, so each promise resolves with the text it was given.
        dialog<DatePickerDialog>().onClick(dialog(), BUTTON_POSITIVE)
        val time = call { media.showTimePicker("07:45", it) }
        dialog<TimePickerDialog>().onClick(dialog(), BUTTON_POSITIVE)
        assertEquals(listOf("2024-03-05", "07:45"), listOf(date.value, time.value))
        // Fallback presets, then cancel: null.
        fun cancel(p: Promise, preset: List<Int>, shown: List<Int>) {
            assertEquals(preset, shown)
            dialog<Dialog>().cancel()
            idle()
            assertTrue(p.settled && p.value == null)
        }
        val now = Calendar.getInstance()
        // Month 13 is invalid, so the dialog opens on today; Calendar fields 1, 2 and 5 are YEAR,
        // MONTH and DAY_OF_MONTH, and MONTH is zero-based like the dialog's.
        val d = call { media.showDatePicker("2024-13-01", it) }
        shadowOf(dialog<DatePickerDialog>()).run { cancel(d, listOf(now[1], now[2], now[5]) /* y, m, d */, listOf(year, monthOfYear, dayOfMonth)) }
        // Hour 24 is invalid: "24:10" opens at 9:10, keeping the minute, while "x" opens at 9:00.
        for ((given, preset) in listOf("24:10" to listOf(9, 10), "x" to listOf(9, 0))) {
            val t = call { media.showTimePicker(given, it) }
            shadowOf(dialog<TimePickerDialog>()).run { cancel(t, preset, listOf(hourOfDay, minute)) }
        }
        ctx.onHostDestroy()
        assertEquals(listOf("DATE_PICKER_UNAVAILABLE", "TIME_PICKER_UNAVAILABLE"),
            listOf(call { media.showDatePicker("", it) }.code, call { media.showTimePicker("", it) }.code))
    }

    @Test
    fun openMedia() {
        val x = File(journal, "x.jpg").apply { writeText("x") }
        fun open(uri: String, type: String?) = call { media.openMedia(uri, type, it) }
        // The view intent arrives wrapped in a chooser; this unwraps it and returns action, data,
        // type and flags.
        fun viewed() = shadowOf(act).nextStartedActivity.also { assertEquals(Intent.ACTION_CHOOSER, it.action) }
            .getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.let { listOf(it.action, it.dataString, it.type, it.flags) }
        assertEquals(true, open(Uri.fromFile(x).toString(), "image/jpeg").value)
        val grant = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // A file URI inside the journal becomes a content URI of the app's FileProvider, with a
        // read grant.
        assertEquals(listOf(Intent.ACTION_VIEW, "content://ru.belleno.mans3.fileprovider/device_journal/x.jpg", "image/jpeg", grant),
            viewed())
        open("content://other/y", " ")
        assertEquals(listOf(Intent.ACTION_VIEW, "content://other/y", "*/*", grant), viewed())
        // A file URI for o.jpg, which lies outside the journal and does not exist, is rejected.
        assertEquals("MEDIA_OPEN_FAILED", open(Uri.fromFile(File(ctx.filesDir, "o.jpg")).toString(), null).code)
        ctx.onHostDestroy()
        assertEquals("MEDIA_OPEN_UNAVAILABLE", open("content://other/y", null).code)
    }

    @Test
    fun teardown() {
        call(media::startAudioRecording)
        val capture = call(media::capturePhoto)
        // One file for the recording and one for the pending photo.
        assertEquals(2, journal.list()!!.size)
        HostHolder.reactHost!!.j!!.invalidate()
        // Invalidation deletes both and leaves the pending capture promise unsettled.
        assertEquals(0, journal.list()!!.size)
        assertFalse(capture.settled)
    }

    @Test
    fun scheduleReminder() {
        assertEquals(true, schedule(*r1).value)
        // Scheduling the same id again still leaves a single alarm.
        schedule(*r1)
        val a = alarms.single()
        assertEquals(listOf(AlarmManager.RTC_WAKEUP, 1893565800000L), listOf(a.type, a.triggerAtTime))
        assertEquals(e1, extras(shadowOf(a.operation).savedIntent))
        assertEquals(setOf("reminder.r1"), prefs.all.keys)
        // A blank id or a zero dueAt is rejected before anything is scheduled.
        assertEquals("REMINDER_INVALID", schedule(*r1, "id" to " ").code)
        assertEquals("REMINDER_INVALID", schedule(*r1, "id" to "r2", "dueAt" to 0.0).code)
        // copyOf returns a nullable array type, hence requireNoNulls; dropping the seventh pair
        // removes dueAt, and the call then fails at scheduling rather than validation.
        assertEquals("REMINDER_SCHEDULE_FAILED", schedule(*r1.copyOf(6).requireNoNulls(), "id" to "r3").code)
        // None of the three failures added an alarm.
        assertEquals(1, alarms.size)
    }

    @Test
    fun cancelReminder() {
        schedule(*r1)
        // Cancelling an unknown id also resolves true.
        for (id in listOf("r1", "unknown")) assertEquals(true, call { media.cancelReminder(id, it) }.value)
        assertEquals(0, alarms.size + prefs.all.size)
    }

    @Test
    fun alarmPostsNotification() {
        schedule(*r1)
        shadowOf(am).fireAlarm(alarms.single())
        idle()
        // A fired reminder is removed from storage.
        assertFalse(prefs.contains("reminder.r1"))
        val nm = ctx.getSystemService(NotificationManager::class.java)!!
        assertEquals("Maintenance reminders", nm.getNotificationChannel("device_maintenance_reminders").name)
        // The notification id is the reminder id's hashCode.
        val n = shadowOf(nm).getNotification("r1".hashCode())
        // The body fills both the text and the expanded text.
        assertEquals(listOf("Filter", "Replace it", "Replace it"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT,
            Notification.EXTRA_BIG_TEXT).map { n.extras.getCharSequence(it).toString() })
        val launch = shadowOf(n.contentIntent).savedIntent
        assertEquals(listOf(Intent.ACTION_VIEW, "manuals://reminder/d1/r1", 0x34000000), // NEW_TASK|CLEAR_TOP|SINGLE_TOP
            listOf(launch.action, launch.dataString, launch.flags))
        // A broadcast carrying only an id still posts: the title falls back to the channel name
        // and the tap sends an ACTION_MAIN intent.
        broadcast(Intent(ctx, DeviceReminderReceiver::class.java).putExtra(DeviceMediaModule.EXTRA_REMINDER_ID, "r2"))
        val plain = shadowOf(nm).getNotification("r2".hashCode())
        assertEquals("Maintenance reminders", plain.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(Intent.ACTION_MAIN, shadowOf(plain.contentIntent).savedIntent.action)
    }

    @Test
    fun rearmedAfterBootOrClockChange() {
        schedule(*r1, "dueAt" to 1e12) // re-timed from its local date and time
        // With an empty dueDate, the stored dueAt of 1e12 is used as is.
        schedule(*r1, "id" to "r2", "dueDate" to "", "dueAt" to 1e12)
        // An unparsable stored entry yields no alarm and is gone by the end.
        prefs.edit().putString("reminder.bad", "{").apply()
        val local = SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-02 09:30")!!.time
        val rearmed = mapOf(e1 to local, listOf("r2") + e1.drop(1) to 1000000000000L)
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED,
                Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_SCREEN_ON)) {
            // Clearing every alarm first means each broadcast must rebuild them itself.
            alarms.forEach { am.cancel(it.operation!!) }
            broadcast(Intent(action).setClass(ctx, DeviceReminderRestoreReceiver::class.java))
            // SCREEN_ON rearms nothing, and each of the other four actions rebuilds both alarms;
            // the action is the failure message.
            assertEquals(action, if (action == Intent.ACTION_SCREEN_ON) emptyMap() else rearmed,
                alarms.associate { extras(shadowOf(it.operation).savedIntent) to it.triggerAtTime })
        }
        assertEquals(setOf("reminder.r1", "reminder.r2"), prefs.all.keys)
    }
}
