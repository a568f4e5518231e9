/*
 * Runs container start in a new coroutine of the receiver scope and returns its Job.
 */
package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.MutableState
import de.obnevia.project_status.application.model.DockerContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.launchStartContainer(
    enabled: MutableState<Boolean>,
    container: DockerContainer,
    state: ListContainersState,
) = launch(Dispatchers.IO) {
    startContainer(enabled, container, state)
}
