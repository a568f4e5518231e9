/*
 * Serializable result for one URL with an ok flag, whose message and notBefore/notAfter fields
 * default to empty strings when absent.
 */
package de.obnevia.project_status.application.state.certificates

import kotlinx.serialization.Serializable

@Serializable
data class CertResult(
    var ok: Boolean,
    var url: String,
    var message: String = "",
    var notBefore: String = "",
    var notBeforeDate: String = "",
    var notAfter: String = "",
    var notAfterDate: String = ""
)
