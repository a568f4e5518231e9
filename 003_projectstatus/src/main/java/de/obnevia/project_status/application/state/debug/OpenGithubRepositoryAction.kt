/*
 * Passes an xdg-open command for the code repository page to CommonBridge.launch, as a suspending
 * extension on CoroutineScope.
 */
package de.obnevia.project_status.application.state.debug

import de.obnevia.project_status.application.CommonBridge

import kotlinx.coroutines.CoroutineScope

object OpenGithubRepositoryAction {

    suspend fun CoroutineScope.invoke() {
        CommonBridge.launch("xdg-open https://github.com/example-org/example-repo")
    }
}
