package de.obnevia.project_status.application.state.certificates

/**
 * Class for checking a specific certificate
 *
 * @param certificatesState the state management object
 * @param certResult the certificate information object
 */
internal class CertificateCheck(
    private val certificatesState: CertificatesState,
    private val certResult: CertResult
) {

    /**
     * Call the check on the certificate
     *
     */
    suspend operator fun invoke() {
        // Only delegates; the check itself is done by the shared state object for this result.
        certificatesState.checkCertificate(certResult)
    }

}
