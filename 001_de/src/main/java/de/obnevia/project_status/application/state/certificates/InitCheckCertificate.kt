package de.obnevia.project_status.application.state.certificates

class InitCheckCertificate(
    private val certificatesState: CertificatesState,
    private val certResult: CertResult
) {
    suspend operator fun invoke() {
        certificatesState.checkCertificate(certResult)
    }
}
