/*
 * Keeps one process-wide list of listeners, filled by init or addListener. emit fans each event
 * out to every listener in the list.
 */
package de.obnevia.project_status.application.events

import de.obnevia.project_status.application.events.logRotate.LogRotateListener
import de.obnevia.project_status.application.events.refreshProjects.RefreshProjectsListener
import de.obnevia.project_status.globalViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

object Manager {
    /**
     * Calling init twice registers a second pair of listeners, because addListener does not check
     * for duplicates.
     */
    fun init() {
        addListener(LogRotateListener())
        addListener(RefreshProjectsListener())
    }

    private var listeners: MutableList<ListenerAbstract> = ArrayList()

    fun addListener(listener: ListenerAbstract) {
        listeners.add(listener)
    }

    fun removeListener(listener: ListenerAbstract) {
        listeners.remove(listener)
    }

    fun emit(event: EventAbstract) {
        for(listener in listeners) {
            // Each listener is handled in its own coroutine in globalViewModel's scope, so that
            // scope's lifetime governs every handler.
            globalViewModel.viewModelScope.launch {
                listener.handle(event)
            }
        }
    }
}
