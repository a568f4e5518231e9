/*
 * Passes CommonBridge.launch an xdg-open command that targets the repository's issues page.
 */
package de.obnevia.project_status.application.state.debug

import de.obnevia.project_status.application.CommonBridge

class DebugStateShowOpenIssues {

    operator fun invoke() {
        CommonBridge.launch("xdg-open https://repo.example/status-app/issues/issues")
    }

}
