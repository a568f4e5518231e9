package de.obnevia.project_status.application.events.refreshProjects

import androidx.compose.runtime.mutableStateOf
import de.obnevia.project_status.application.events.EventAbstract
import de.obnevia.project_status.application.events.ListenerAbstract
import de.obnevia.project_status.application.events.globalEvent.ProjectExamined
import de.obnevia.project_status.application.events.globalEvent.Tick
import de.obnevia.project_status.globalViewModel

/**
 * Counts the examined projects. The project rows read it, so they are drawn again with the new
 * state once an examination (like the one every 60 s) is done.
 */
val projectsExamined = mutableStateOf(0)

class RefreshProjectsListener : ListenerAbstract() {

    override var runEvery: Int = 60

    override fun handle(event: EventAbstract) {
        if (event is ProjectExamined) projectsExamined.value++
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
