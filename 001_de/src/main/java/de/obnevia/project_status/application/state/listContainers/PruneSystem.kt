/*
 * Runs a forced docker system prune off the main thread and reports its output through a Compose
 * state string.
 */
package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.MutableState

import de.obnevia.project_status.application.CommonBridge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Prunes the complete system of all not needed data.
 */
fun CoroutineScope.pruneSystem(response: MutableState<String>) {
    launch(Dispatchers.IO) {
        response.value = "running"
        // --force skips Docker's interactive confirmation; a null result becomes a placeholder.
        val output = CommonBridge.runCommand("docker system prune --all --force") ?: " :/ "
        response.value = output
        println(response)
    }
}
