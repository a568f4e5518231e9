package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

/**
 * Projects may be left out of the input and then decodes as an empty list.
 */
@Serializable
data class User(
    val name: String,
    val description: String?,
    val email: String?,
    val username: String?,
    val projects: List<Project> = mutableListOf()
)
