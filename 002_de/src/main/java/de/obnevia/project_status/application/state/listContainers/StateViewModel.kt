/*
 * Holds the container-list screen's state; the `by` delegates let these be read and written like
 * plain properties while Compose still tracks each access, and loading starts true until something
 * sets it otherwise.
 */
package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.model.DockerInformation
import de.obnevia.project_status.application.model.PortBound

class StateViewModel : ViewModel() {
    var loading by mutableStateOf(true)

    var containersSearchTerm by mutableStateOf("")
    var portSearchTerm by mutableStateOf("")

    /**
     * These are plain lists, not snapshot state, so Compose does not observe changes made to them.
     */
    var containers: MutableList<DockerContainer> = arrayListOf()
    var images: MutableList<String> = arrayListOf()
    var dockerInformation: DockerInformation? by mutableStateOf(null)
    var portInformation: MutableList<PortBound> = arrayListOf()
}
