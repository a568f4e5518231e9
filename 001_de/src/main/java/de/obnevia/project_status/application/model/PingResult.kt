/*
 * Serializable ping outcome, defaulting to not dropped with zero time.
 */
package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

@Serializable
data class PingResult(
	var dropped: Boolean = false,
	var time: Long = 0,
)
