package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.MutableState
import de.obnevia.project_status.application.model.DockerContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs runContainerAction on Dispatchers.IO and returns the launched Job so callers can join or
 * cancel it.
 */
fun CoroutineScope.launchContainerAction(
    enabled: MutableState<Boolean>,
    container: DockerContainer,
    state: ListContainersState,
) = launch(Dispatchers.IO) {
    runContainerAction(enabled, container, state)
}
