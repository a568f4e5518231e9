/*
 * Forwards the project from each ProjectExamined event to a callback receiver and ignores every
 * other event type.
 */
package de.obnevia.project_status.application.state.project.show

import de.obnevia.project_status.application.events.CallbackReceiver
import de.obnevia.project_status.application.events.EventAbstract
import de.obnevia.project_status.application.events.ListenerAbstract
import de.obnevia.project_status.application.events.globalEvent.ProjectExamined

data class ProjectExaminedListener(val callbackReceiver: CallbackReceiver) : ListenerAbstract() {
    override fun handle(event: EventAbstract) {
        // The type check also smart-casts event, so event.project below is reachable without a
        // cast.
        if (event !is ProjectExamined)
            return

        callbackReceiver.receive(event.project)
    }
}
