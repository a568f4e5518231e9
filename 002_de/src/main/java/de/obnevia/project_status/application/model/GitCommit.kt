package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

/**
 * Serializable; name holds the commit id, and the last three fields may be null.
 */
@Serializable
data class GitCommit(
    val date: String,
    val name: String,
    val fullMessage: String?,
    val email: String?,
    val username: String?
)
