/*
 * Mutable serializable branch record: only the name is required, and the other fields default to
 * no changes and deletable.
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
