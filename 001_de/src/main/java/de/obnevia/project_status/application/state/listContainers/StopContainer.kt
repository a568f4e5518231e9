/*
 * Stops one container on the IO dispatcher, then flags the list as loading and reloads it.
 */
package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.MutableState

import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.DockerContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stops a container.
 */
fun CoroutineScope.stopContainer(
    enabled: MutableState<Boolean>, container: DockerContainer, listContainersState: ListContainersState
) {
    launch(Dispatchers.IO) {
        // The control is disabled before the stop command and is not re-enabled here.
        enabled.value = false
        CommonBridge.runCommand("docker stop ${container.ID}")
        listContainersState.stateViewModel.loading = true
        listContainersState.loadContainers(this)
    }
}
