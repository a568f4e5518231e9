/*
 * Reloads the container list by delegating to loadContainers with the caller's scope.
 */
package de.obnevia.project_status.application.state.listContainers

import kotlinx.coroutines.CoroutineScope

/**
 * Reloads the current [ListContainersState].
 */
fun ListContainersState.reloadContainers(scope: CoroutineScope) {
    loadContainers(scope)
}
