/*
 * Formats epoch milliseconds as a UTC timestamp with millisecond precision; the zone is fixed, so
 * the device's default zone never changes the output.
 */
package time

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

object Timestamps {
    private val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    /** ISO-8601 in UTC with milliseconds, e.g. 1970-01-01T00:00:00.000Z. */
    @JvmStatic
    fun format(millis: Long): String = iso.format(Instant.ofEpochMilli(millis))
}
