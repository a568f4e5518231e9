package de.obnevia.project_status.application.utility

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object DateTimeParser {
    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())

    /**
     * Turns an ISO-8601 instant such as "2023-11-14T22:13:20Z" into local time, "yyyy-MM-dd HH:mm:ss".
     */
    fun get(isoInstant: String): String = formatter.format(Instant.parse(isoInstant))
}
