/*
 * Passes CommonBridge.launch an xdg-open command that targets the updates web page.
 */
package de.obnevia.project_status.application.state.debug

import de.obnevia.project_status.application.CommonBridge

class DebugStateShowOpenDevBuddy {

    operator fun invoke() {
        CommonBridge.launch("xdg-open https://updates.example/")
    }

}
