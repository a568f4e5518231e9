package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

/**
 * The version control system a project is kept in.
 */
@Serializable
enum class VersionControl {
    GIT,
}
