package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.model.DockerInformation
import de.obnevia.project_status.application.model.PortBound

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
    var containers: List<DockerContainer> = mutableListOf()
    var images: List<String> = mutableListOf()

    var dockerInformation: DockerInformation? by mutableStateOf(null)
    var portInformation: List<PortBound> = mutableListOf()
}
