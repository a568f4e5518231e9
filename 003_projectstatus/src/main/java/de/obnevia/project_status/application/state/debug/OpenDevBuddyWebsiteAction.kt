/*
 * Passes an xdg-open command for the project website to CommonBridge.launch, as a suspending
 * extension on CoroutineScope.
 */
package de.obnevia.project_status.application.state.debug

import de.obnevia.project_status.application.CommonBridge

import kotlinx.coroutines.CoroutineScope

object OpenDevBuddyWebsiteAction {

    suspend fun CoroutineScope.invoke() {
        CommonBridge.launch("xdg-open https://project-site.example/")
    }
}
