package de.obnevia.project_status.application.events.refreshProjects

import de.obnevia.project_status.application.events.EventAbstract
import de.obnevia.project_status.application.events.ListenerAbstract
import de.obnevia.project_status.application.events.globalEvent.Tick
import de.obnevia.project_status.globalViewModel

class RefreshProjectsListener : ListenerAbstract() {

    override var runEvery: Int = 60

    override fun handle(event: EventAbstract) {
        if (event !is Tick ||
            !shallRun() ||
            isRunning()
        ) return
        // The running flag stops another Tick from starting examineProjects again while a call is
        // still in progress.
        setRunning(true)
        globalViewModel.examineProjects()
        markRun()
        setRunning(false)
    }
}
