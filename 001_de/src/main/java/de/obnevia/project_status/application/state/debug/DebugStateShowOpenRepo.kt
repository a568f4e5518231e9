/*
 * Passes CommonBridge.launch an xdg-open command that targets the application's repository page.
 */
package de.obnevia.project_status.application.state.debug

import de.obnevia.project_status.application.CommonBridge

class DebugStateShowOpenRepo {

    operator fun invoke() {
        CommonBridge.launch("xdg-open https://repo.example/status-app/application")
    }

}
