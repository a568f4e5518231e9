/*
 * Serializable set of four project states, encoded by their constant names.
 */
package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

@Serializable
enum class ProjectStatus {
	DIRTY,
	CLEAN,
	NEW,
	IGNORED,
}
