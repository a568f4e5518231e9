/*
 * Starts a stopped container with docker start, then reloads the container list.
 */
package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.MutableState
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.DockerContainer
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.startContainer(
    enabled: MutableState<Boolean>,
    container: DockerContainer,
    state: ListContainersState,
) {
    // Set before the command, so it stays false while docker runs.
    enabled.value = false
    CommonBridge.runCommand("docker start ${container.ID}")

    // Loading is set first, so observers see the busy state during reload.
    state.stateViewModel.loading = true
    state.loadContainers(this)
}
