/*
 * Builds an xdg-open command from the result's URL and passes it to CommonBridge.launch when
 * invoked.
 */
package de.obnevia.project_status.application.state.certificates

import de.obnevia.project_status.application.CommonBridge

class OpenCertificateUrl(private val certResult: CertResult) {
    suspend operator fun invoke() {
        CommonBridge.launch("xdg-open ${certResult.url}")
    }
}
