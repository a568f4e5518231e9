/*
 * Suspends for two seconds, then sets the shared view model's add-error message to null, clearing
 * it.
 */
package de.obnevia.project_status.application.state.certificates

import kotlinx.coroutines.delay

class ClearAddErrorMessageAfterDelay(
    private val certificatesState: CertificatesState
) {
    suspend operator fun invoke() {
        delay(2000)
        certificatesState.stateViewModel.addErrorMessage.value = null
    }
}
