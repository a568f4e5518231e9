package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.model.DockerInformation
import de.obnevia.project_status.application.model.PortBound
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StateViewModel: ViewModel() {
    /**
     * Starts true, so the first view shows loading before any data is set.
     */
    var loading by mutableStateOf(true)

    var containersSearchTerm by mutableStateOf("")
    var portSearchTerm by mutableStateOf("")

    /**
     * containers, images and portInformation are plain fields, not snapshot state. Assigning them
     * alone triggers no recomposition.
     */
    var containers: MutableList<DockerContainer> = mutableListOf()
    var images: MutableList<String> = mutableListOf()

    var dockerInformation: DockerInformation? by mutableStateOf(null)
    var portInformation: MutableList<PortBound> = mutableListOf()

    /**
     * The prune result dialog lives here, not in the screen, so it outlasts the reload that hides
     * the screen's controls while loading.
     */
    val pruneDialogOpen = mutableStateOf(false)
    val pruneResponse = mutableStateOf("")

    /**
     * Removes every image no container uses; returns Docker's report, or " :/ " when it fails.
     */
    suspend fun pruneImages(): String = withContext(Dispatchers.IO) {
        CommonBridge.runCommand("docker image prune --all --force") ?: " :/ "
    }
}
