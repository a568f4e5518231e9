/*
 * Runs docker logs for one container off the main thread and writes a status, then the output,
 * into a Compose state string.
 */
package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.MutableState

import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.DockerContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fetches the logs of a container into [response].
 */
fun CoroutineScope.fetchLogs(response: MutableState<String>, container: DockerContainer) {
    launch(Dispatchers.IO) {
        response.value = "fetching"
        // A null result shows a fixed placeholder instead.
        val output = CommonBridge.runCommand("docker logs --details ${container.ID}") ?: " :/ "
        response.value = "fetched: \n\n$output"
    }
}
