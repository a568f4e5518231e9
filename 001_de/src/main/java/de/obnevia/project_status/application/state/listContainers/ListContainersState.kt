package de.obnevia.project_status.application.state.listContainers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.model.DockerInformation
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.utility.DockerPortsExtractor
import de.obnevia.project_status.application.utility.jsonTool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.compose.ui.tooling.preview.Preview

class ListContainersState : StateInterface {

     private val stateViewModel = StateViewModel()

    fun getStateViewModel(): StateViewModel {
        return stateViewModel
    }


    @Composable
    @Preview
    override fun show() {

        listContainers()

        // The Unit key runs the load once when show() enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            loadContainers()
        }
    }

    private fun CoroutineScope.loadContainers() {
        // The docker commands block, so they run on the IO dispatcher.
        launch(Dispatchers.IO) {

                val info = CommonBridge.runCommand("docker info --format json")
                // Null or empty command output skips decoding and leaves the earlier
                // dockerInformation in place.
                if (info != null && "" != info) {
                    stateViewModel.dockerInformation = jsonTool.decodeFromString<DockerInformation>(info)
                }

                stateViewModel.containers.clear()
                stateViewModel.portInformation.clear()

                val containers = CommonBridge.runCommand("docker ps -a --format json")
                if (containers != null && "" != containers) {

                    // one JSON object per line
                    val dockerPsEntries: List<String> = containers.split("\n")

                    for (dockerPs in dockerPsEntries) {
                        // Splitting on newlines leaves an empty entry after a trailing newline,
                        // and blank lines are not JSON.
                        if ("" == dockerPs.trim()) {
                            continue
                        }
                        val container = jsonTool.decodeFromString<DockerContainer>(dockerPs)
                        val image = container.image
                        if (image != null) {
                            stateViewModel.images.add(image)
                            // Keeps images sorted and free of duplicates after every add, so the
                            // list stays ordered even while containers are still loading.
                            stateViewModel.images.sort()
                            val uniqueImages = stateViewModel.images.distinct()
                            stateViewModel.images.clear()
                            stateViewModel.images.addAll(uniqueImages)
                        }
                        val containerIp = CommonBridge.runCommand("docker inspect --format '{{range .NetworkSettings.Networks}}{{.IPAddress}}{{end}}' ${container.ID}")
                        container.IP = containerIp?.trim()
                        // Blank inspect output becomes null, so IP is either absent or non-empty.
                        if ("" == container.IP) {
                            container.IP = null
                        }
                        stateViewModel.containers.add(container)
                        // Re-sorted on each add so the container list stays ordered by image while
                        // it fills.
                        stateViewModel.containers.sortBy { it.image }
                        container.ports?.let {
                            stateViewModel.portInformation.addAll(DockerPortsExtractor.get(it, container))
                        }
                    }
                }

                stateViewModel.portInformation.sortBy { it.port }

            stateViewModel.setLoading(false)
        }
    }

}
