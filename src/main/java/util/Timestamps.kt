package util

import java.time.Instant
import java.util.Date

object Timestamps {
    /**
     * Reads an ISO 8601 UTC timestamp with milliseconds, such as 2026-01-01T00:00:05.000Z.
     */
    fun parse(value: String): Date = Date.from(Instant.parse(value))

    fun fromMillis(millis: Long) = Date(millis)
}
