/*
 * Serializable branch state: only name is required, deleteAble defaults to true and the other
 * flags to false.
 */
package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

@Serializable
data class Branch(
    var name: String,
    var lastChange: String? = null,
    var hasRemoteChanges: Boolean = false,
    var hasUnpushedChanges: Boolean = false,
    var deleteAble: Boolean = true,
)
