/*
 * Restarts one container on the IO dispatcher, disables its control during the call, then marks
 * the list as loading and reloads it.
 */
package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.MutableState

import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.DockerContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Restarts a container.
 */
fun CoroutineScope.restartContainer(
    enabled: MutableState<Boolean>, container: DockerContainer, listContainersState: ListContainersState
) {
    launch(Dispatchers.IO) {
        enabled.value = false
        // Its output is ignored; the reload below starts only after this call returns.
        CommonBridge.runCommand("docker restart ${container.ID}")
        listContainersState.stateViewModel.loading = true
        listContainersState.loadContainers(this)
    }
}
