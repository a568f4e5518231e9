package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

/**
 * Projects may be left out of the input and then decodes as an empty list.
 */
@Serializable
data class User(
    val name: String,
    val title: String?,
    val email: String?,
    val username: String?,
    val projects: MutableList<Project> = mutableListOf()
) {
    /**
     * The git identity as shown in lists and filters, e.g. "jane <jane@example.org>".
     */
    fun display(): String = "$username <$email>"
}
