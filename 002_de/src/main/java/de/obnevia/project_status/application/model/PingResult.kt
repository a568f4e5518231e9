/*
 * Mutable, serializable record of one ping outcome, defaulting to not dropped with time zero.
 */
package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

@Serializable
data class PingResult(
    var dropped: Boolean = false,
    var time: Long = 0,
)
