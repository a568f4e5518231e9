package de.obnevia.project_status.application.state.certificates


/**
 * The opener for the url from the certificate
 *
 * @param certResult the certificate object
 */
internal class CertificateUrlOpener(
    private val certResult: CertResult
) {

    /**
     * This function opens the url
     *
     */
    suspend operator fun invoke() {
        // Needs xdg-open on the PATH; start() returns without waiting for the browser.
        ProcessBuilder("xdg-open", certResult.url).start()
    }

}
