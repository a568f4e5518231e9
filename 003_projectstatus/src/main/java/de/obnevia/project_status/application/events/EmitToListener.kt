/*
 * Forwards an event to a listener, suspending until the listener's handle call returns.
 */
package de.obnevia.project_status.application.events

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.emitToListener(listener: ListenerAbstract, event: EventAbstract) {
    listener.handle(event)
}
