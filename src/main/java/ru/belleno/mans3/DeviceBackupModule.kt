/*
 * Builds and restores zip backups for React Native under the name "DeviceBackup". createArchive
 * first deletes cached archives older than seven days. It then writes the JSON as backup.json,
 * plus every readable attachment URI under attachments/, into a timestamped zip, and resolves with
 * the zip's URI, name and size. extractArchive streams a zip from a file or content URI and skips
 * directory and unsafe entries. It reads backup.json into memory and copies attachments/ entries
 * into new files under filesDir, enforcing entry-count and byte limits while it copies. If
 * anything fails, the files created so far are deleted before the promise is rejected.
 */
package ru.belleno.mans3

import android.content.ContentResolver
import android.net.Uri
import app.annotations.ModuleSpec
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

@ModuleSpec(name = DeviceBackupModule.NAME)
class DeviceBackupModule(
  private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = NAME

  @ReactMethod
  fun createArchive(
    backupJson: String,
    attachments: ReadableArray,
    promise: Promise,
  ) {
    // Blank input, including whitespace only, is rejected before any directory or file is touched.
    if (backupJson.isBlank()) {
      promise.reject("BACKUP_EMPTY", "Backup JSON is empty.")
      return
    }

    try {
      val backupsDir = File(reactContext.cacheDir, "device-journal-backups").apply { mkdirs() }
      // Runs before the new zip exists, so only earlier archives older than seven days are
      // removed.
      cleanupOldArchives(backupsDir)
      // The millisecond part keeps two archives made within the same second from sharing a name.
      val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(Date())
      val archiveFile = File(backupsDir, "manuals-backup-$timestamp.zip")

      ZipOutputStream(FileOutputStream(archiveFile)).use { output ->
        output.putNextEntry(ZipEntry(BACKUP_JSON_ENTRY))
        output.write(backupJson.toByteArray(Charsets.UTF_8))
        output.closeEntry()

        // Items with no map, a blank uri or a stream that cannot be opened are skipped silently
        // instead of failing the backup.
        for (index in 0 until attachments.size()) {
          val item = attachments.getMap(index) ?: continue
          val source = item.getString("uri")?.trim().orEmpty()
          if (source.isBlank()) {
            continue
          }

          val archivePath = item.getString("archivePath")?.trim().orEmpty()
          // If two attachments resolve to the same entry name, putNextEntry throws a ZipException,
          // and the whole backup is rejected.
          val entryName = normalizeAttachmentPath(archivePath, index)
          // runCatching turns errors such as a missing file or a denied permission into null, so
          // one unreadable attachment is skipped.
          val input = runCatching { openUriInputStream(Uri.parse(source)) }.getOrNull() ?: continue
          input.use {
            output.putNextEntry(ZipEntry(entryName))
            it.copyTo(output)
            output.closeEntry()
          }
        }
      }

      val result = Arguments.createMap().apply {
        putString("uri", Uri.fromFile(archiveFile).toString())
        putString("name", archiveFile.name)
        // The length is read after use has closed the stream, so it includes the zip's central
        // directory.
        putDouble("size", archiveFile.length().toDouble())
      }
      promise.resolve(result)
    } catch (error: Exception) {
      promise.reject("BACKUP_CREATE_FAILED", "Unable to create backup archive.", error)
    }
  }

  @ReactMethod
  fun extractArchive(uriValue: String, promise: Promise) {
    // Declared outside the try so that the catch can delete the partly restored files.
    val importedFiles = mutableListOf<File>()

    try {
      val sourceUri = Uri.parse(uriValue)
      val input = openUriInputStream(sourceUri)
        ?: throw IllegalStateException("Backup archive is unavailable.")

      var backupJson: String? = null
      val attachmentUriMap = Arguments.createMap()
      // A running total over backup.json and all attachments, checked against MAX_EXTRACTED_BYTES
      // before each buffer is written.
      var totalExtractedBytes = 0L
      var entryCount = 0

      ZipInputStream(input).use { zip ->
        while (true) {
          val entry = zip.nextEntry ?: break
          entryCount += 1
          // The 4,097th entry aborts the restore, and directory and unsafe entries count toward
          // the limit too.
          if (entryCount > MAX_ENTRY_COUNT) {
            throw IllegalStateException("Backup archive contains too many entries.")
          }

          val name = entry.name.orEmpty()
          // Absolute names, backslashes and empty, "." or ".." segments are skipped rather than
          // failing the restore.
          if (entry.isDirectory || !isSafeEntryName(name)) {
            zip.closeEntry()
            continue
          }

          when {
            // If backup.json appears twice, the later copy overwrites the earlier one.
            name == BACKUP_JSON_ENTRY -> {
              backupJson = readTextEntry(zip) { copiedBytes ->
                totalExtractedBytes += copiedBytes
                ensureArchiveSize(totalExtractedBytes)
              }
            }

            // Names outside attachments/ match no branch and are ignored.
            name.startsWith(ATTACHMENTS_DIR) -> {
              val targetFile = createImportedAttachmentFile(name)
              // The file is recorded before copying, so a failure partway through the copy still
              // deletes the partial file.
              importedFiles.add(targetFile)

              FileOutputStream(targetFile).use { output ->
                copyEntry(zip, output) { copiedBytes ->
                  totalExtractedBytes += copiedBytes
                  ensureArchiveSize(totalExtractedBytes)
                }
              }
              attachmentUriMap.putString("archive://$name", Uri.fromFile(targetFile).toString())
            }
          }

          zip.closeEntry()
        }
      }

      // A zip with no backup.json counts as a failure, so the catch deletes any attachments
      // already copied.
      val json = backupJson ?: throw IllegalStateException("Backup archive does not contain backup.json.")
      val result = Arguments.createMap().apply {
        putString("json", json)
        putMap("attachmentUriMap", attachmentUriMap)
      }
      promise.resolve(result)
    } catch (error: Exception) {
      importedFiles.forEach { it.delete() }
      promise.reject("BACKUP_EXTRACT_FAILED", "Unable to restore backup archive.", error)
    }
  }

  private fun openUriInputStream(uri: Uri): InputStream? {
    // A file scheme or no scheme is read straight from the path, and a plain "/data/x.zip" parses
    // with no scheme. A file URI with no path returns null.
    if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme.isNullOrBlank()) {
      val path = uri.path ?: return null
      return File(path).inputStream()
    }

    // A null result here is skipped by createArchive but makes extractArchive throw.
    return reactContext.contentResolver.openInputStream(uri)
  }

  private fun cleanupOldArchives(directory: File) {
    val cutoff = System.currentTimeMillis() - ARCHIVE_MAX_AGE_MS
    directory.listFiles().orEmpty()
      .filter { it.isFile && it.lastModified() < cutoff }
      .forEach { it.delete() }
  }

  private fun readTextEntry(input: ZipInputStream, onBytesCopied: (Long) -> Unit): String {
    val output = ByteArrayOutputStream()
    // Size of this entry alone, checked against the JSON limit
    var textBytes = 0L
    copyEntry(input, output) { copiedBytes ->
      textBytes += copiedBytes
      // The entry's own running size is checked before each buffer is stored, so the buffer that
      // crosses 10 MiB is never kept.
      if (textBytes > MAX_JSON_BYTES) {
        throw IllegalStateException("backup.json is too large.")
      }
      onBytesCopied(copiedBytes)
    }
    return output.toString(Charsets.UTF_8.name())
  }

  private fun copyEntry(input: InputStream, output: java.io.OutputStream, onBytesCopied: (Long) -> Unit) {
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    while (true) {
      val read = input.read(buffer)
      if (read < 0) break
      // A zero-byte read is retried instead of being taken as end of stream.
      if (read == 0) continue
      // The callback runs before the write, so a limit check that throws also stops that buffer
      // from being written.
      onBytesCopied(read.toLong())
      output.write(buffer, 0, read)
    }
  }

  private fun isSafeEntryName(name: String): Boolean {
    if (name.isBlank() || name.startsWith("/") || name.contains("\\")) {
      return false
    }
    // "attachments/a.jpg" passes. "attachments/../x" fails, and "attachments/" fails because its
    // last segment is empty.
    return name.split("/").none { it.isBlank() || it == "." || it == ".." }
  }

  private fun normalizeAttachmentPath(path: String, index: Int): String {
    // Backslashes become slashes and one leading slash is dropped, so "\attachments\a.png" becomes
    // "attachments/a.png".
    val normalized = path.replace("\\", "/").removePrefix("/")
    if (isSafeEntryName(normalized) && normalized.startsWith(ATTACHMENTS_DIR)) {
      return normalized
    }
    // The fallback uses the 1-based index padded to four digits, so index 6 gives
    // "attachments/0007.bin".
    val fallbackIndex = (index + 1).toString().padStart(4, '0')
    return "${ATTACHMENTS_DIR}$fallbackIndex.bin"
  }

  private fun createImportedAttachmentFile(entryName: String): File {
    val baseDir = File(reactContext.filesDir, "device-journal").apply { mkdirs() }
    // Only the last path segment is kept, so nested folders in the archive are flattened into one
    // directory.
    val rawName = entryName.substringAfterLast('/').ifBlank { "attachment.bin" }
    // Characters other than ASCII letters, digits, dot, underscore and hyphen become underscores,
    // so "my photo.jpg" becomes "my_photo.jpg". The result is then cut to 100 characters.
    val sanitizedName = rawName
      .replace(Regex("""[^A-Za-z0-9._-]"""), "_")
      .take(100)
      .ifBlank { "attachment.bin" }
    // The current time plus ten hex characters of a random UUID keep two entries that share a file
    // name, or repeated restores, from overwriting each other.
    val unique = UUID.randomUUID().toString().replace("-", "").take(10)
    return File(baseDir, "backup-${System.currentTimeMillis()}-$unique-$sanitizedName")
  }

  private fun ensureArchiveSize(totalBytes: Long) {
    // Counts decompressed bytes, not the compressed size of the archive.
    if (totalBytes > MAX_EXTRACTED_BYTES) {
      throw IllegalStateException("Backup archive is too large.")
    }
  }

  companion object {
    const val NAME = "DeviceBackup"
    private const val BACKUP_JSON_ENTRY = "backup.json"
    private const val ATTACHMENTS_DIR = "attachments/"
    private const val MAX_ENTRY_COUNT = 4_096
    private const val MAX_EXTRACTED_BYTES = 2L * 1024L * 1024L * 1024L // 2 GiB including attachments
    private const val MAX_JSON_BYTES = 10 * 1024 * 1024 // 10 MiB
    /**
     * 7 × 24 × 60 × 60 is 604,800 as an Int, and multiplying by 1000L gives 604,800,000 as a Long.
     */
    private const val ARCHIVE_MAX_AGE_MS = 7 * 24 * 60 * 60 * 1000L
  }
}
