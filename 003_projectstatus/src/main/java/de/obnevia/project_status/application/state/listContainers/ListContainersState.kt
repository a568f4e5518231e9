/*
 * Shows a two-column screen listing Docker containers on the left, with engine details, images and
 * published ports on the right. show() composes the layout and starts one load through
 * LaunchedEffect, and the refresh button starts the same load in the view model's scope. The load
 * passes docker command strings to CommonBridge.runCommand on the IO dispatcher, decodes the JSON
 * output and fills lists held in StateViewModel. The UI reads those lists, and the loading flag
 * decides whether both columns show a placeholder or the content. The two search terms filter rows
 * while the lists are composed, so the stored lists always hold every container and port from the
 * last load.
 */
package de.obnevia.project_status.application.state.listContainers

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxRowHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.model.DockerInformation
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.utility.DockerPortsExtractor
import de.obnevia.project_status.application.utility.jsonTool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.compose.ui.tooling.preview.Preview

class ListContainersState : StateInterface {

    /**
     * Created with this object, so the loaded lists, search terms and loading flag last as long as
     * this ListContainersState instance.
     */
    val stateViewModel: StateViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {
        listContainers()

        // The Unit key starts the effect only when show first enters composition, not on each
        // recomposition. Leaving composition cancels the load.
        LaunchedEffect(Unit) {
            loadContainers()
        }
    }

    /**
     * Declared on CoroutineScope so the caller's scope owns the job: the LaunchedEffect scope on
     * first display, or a coroutine in viewModelScope on refresh. Each call launches a new IO
     * coroutine and returns at once without waiting for it.
     */
    private fun CoroutineScope.loadContainers() {
        launch(Dispatchers.IO) {
            // When the command gives null or empty output, dockerInformation is left as it was, so
            // a value from an earlier load stays on screen.
            CommonBridge.runCommand("docker info --format json")?.let {
                if (it != "") {
                    stateViewModel.dockerInformation =
                        jsonTool.decodeFromString<DockerInformation>(DockerInformation.serializer(), it)
                }
            }

            // Containers, images and ports are rebuilt from scratch on every load, so a refresh
            // never shows stale rows for removed containers.
            stateViewModel.containers.clear()
            stateViewModel.images.clear()
            stateViewModel.portInformation.clear()

            // The output is read as one JSON object per line. Blank lines, such as one after a
            // trailing newline, are skipped before decoding.
            CommonBridge.runCommand("docker ps -a --format json")?.let { commandResponseString ->
                if (commandResponseString != "") {
                    commandResponseString.split("\n").forEach { s ->
                        if (s.trim() == "") {
                            return@forEach
                        }
                        val container = jsonTool.decodeFromString<DockerContainer>(DockerContainer.serializer(), s)

                        container.image?.let { image ->
                            stateViewModel.images.add(image)
                            // Each new image is added, the list is sorted, and the list is rebuilt
                            // from distinct(), which keeps the first copy and the sorted order.
                            // For example, adding "nginx" to [alpine, nginx] gives [alpine, nginx,
                            // nginx], and after the rebuild [alpine, nginx].
                            stateViewModel.images.sort()

                            val tempImages = stateViewModel.images.distinct()
                            stateViewModel.images.clear()
                            stateViewModel.images.addAll(tempImages)
                        }

                        // IP addresses of all networks the container is attached to
                        container.IP = CommonBridge.runCommand("docker inspect --format '{{range .NetworkSettings.Networks}}{{.IPAddress}}{{end}}' " + container.ID)?.trim()

                        stateViewModel.containers.add(container)

                        // The list is re-sorted by names after every insertion, so it stays
                        // ordered while it grows. Containers with null names sort first. The size
                        // check only skips sorting a single entry.
                        if (stateViewModel.containers.size > 1) {
                            stateViewModel.containers.sortBy { it.names }
                        }

                        // A container with null ports adds no port rows. Otherwise every entry the
                        // extractor returns for this container is appended.
                        container.ports?.let { dockerPort ->
                            stateViewModel.portInformation.addAll(DockerPortsExtractor.get(dockerPort, container))
                        }

                    }
                }
            }

            // Port rows are sorted once, after all containers have been processed, by publicPort.
            // Rows with a null publicPort come first.
            if (stateViewModel.portInformation.size > 1) {
                stateViewModel.portInformation.sortBy { it.publicPort }
            }

            // The flag is cleared only here, at the end of the coroutine, so the placeholders stay
            // up until every command has run.
            stateViewModel.loading = false
        }
    }

    @Composable
    fun listContainers() {
        Row(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.weight(0.6f).padding(10.dp)) {
                // While loading, this column shows only the placeholder, so the search field and
                // the list are not composed.
                if (stateViewModel.loading) {
                    Text(text = "loading...")
                } else {
                    FlowRow(
                        modifier = Modifier.fillMaxWidth().height(100.dp).padding(end = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalArrangement = Arrangement.Center
                    ) {

                        // loading is set before the load is launched, so the placeholders replace
                        // the lists at once instead of after the commands return.
                        Button(
                            modifier = Modifier.fillMaxRowHeight().fillMaxHeight().pointerHoverIcon(PointerIcon.Hand),
                            onClick = {
                                stateViewModel.loading = true

                                stateViewModel.viewModelScope.launch {
                                    loadContainers()
                                }
                            }) {
                            Text("refresh...")
                        }

                        TextField(
                            modifier = Modifier.fillMaxRowHeight().fillMaxHeight(),
                            enabled = !stateViewModel.loading,
                            value = stateViewModel.containersSearchTerm,
                            placeholder = {
                                Text("search docker ps")
                            },
                            onValueChange = {
                                stateViewModel.containersSearchTerm = it
                            }
                        )
                    }

                    Box(modifier = Modifier.fillMaxSize().padding(end = 12.dp, bottom = 12.dp)) {
                        Box(modifier = Modifier) {
                            val state = rememberLazyListState()
                            LazyColumn(
                                modifier = Modifier.fillMaxWidth(),
                                state = state
                            ) {
                                // The term is read while the list content is built. An empty term
                                // shows every container. Otherwise a container is kept when its
                                // names, ports or image contains the term as a case-sensitive
                                // substring, and a null field never matches.
                                val filter = stateViewModel.containersSearchTerm

                                stateViewModel.containers.filter {
                                    "" == filter ||
                                            (it.names?.contains(filter) ?: false) ||
                                            (it.ports?.contains(filter) ?: false) ||
                                            (it.image?.contains(filter) ?: false)
                                }.forEach {

                                    // Each matching container becomes its own lazy item, in the
                                    // name order set during loading.
                                    item {
                                        ContainerItem(it)
                                    }
                                }
                            }

                            // The scrollbar uses the same LazyListState as the list, so its thumb
                            // follows the list's scroll position.
                            VerticalScrollbar(
                                adapter = rememberScrollbarAdapter(state),
                                modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight()
                            )
                        }

                    }
                }
            }
            // This column takes 0.4 of the row width, and the container column takes the other
            // 0.6.
            Column(modifier = Modifier.weight(0.4f).padding(10.dp)) {
                if (stateViewModel.loading) {
                    Text(text = "loading...")
                } else {
                    // dockerInformation stays null until a load gets non-empty output from docker
                    // info. Until then the images and ports are hidden too, even if containers
                    // were loaded.
                    if (stateViewModel.dockerInformation == null) {
                        Text(text = "no docker information available")
                    } else {

                        Row(modifier = Modifier) {
                            Column(modifier = Modifier.weight(0.4f)) {
                                HeadLine("stats and ports")
                            }

                            Column(modifier = Modifier.weight(0.6f)) {
                                TextField(
                                    enabled = !stateViewModel.loading,
                                    value = stateViewModel.portSearchTerm,
                                    placeholder = {
                                        Text("search exposed ports, networks or containers")
                                    },
                                    onValueChange = {
                                        stateViewModel.portSearchTerm = it
                                    }
                                )
                            }

                        }

                        stateViewModel.dockerInformation?.let { dockerInformation ->

                            Box(modifier = Modifier.fillMaxSize().padding(10.dp)) {
                                Box(modifier = Modifier.fillMaxSize().padding(end = 12.dp, bottom = 12.dp)) {
                                    val state = rememberLazyListState()

                                    // The items appear in this order: the engine details, the
                                    // images heading with every image unfiltered, and then the
                                    // ports heading with the filtered port rows.
                                    LazyColumn(state = state) {
                                        item {
                                            DockerInformationItem(dockerInformation)
                                        }

                                        item {
                                            HeadLine("images")
                                        }

                                        stateViewModel.images.forEach {
                                            item {
                                                ImageItem(it)
                                            }
                                        }

                                        item {
                                            HeadLine("exposed ports")
                                        }


                                        val filter = stateViewModel.portSearchTerm

                                        // The port search term works like the container filter,
                                        // but on publicPort, container and networks. It does not
                                        // affect the images shown above.
                                        stateViewModel.portInformation.filter {

                                            "" == filter ||
                                                    (it.publicPort?.contains(filter) ?: false) ||
                                                    (it.container?.contains(filter) ?: false) ||
                                                    (it.networks?.contains(filter) ?: false)
                                        }.forEach {

                                            item {
                                                PortItem(it)
                                            }
                                        }
                                    }
                                    // This scrollbar is tied to its own list state, so it scrolls
                                    // separately from the container list's scrollbar.
                                    VerticalScrollbar(
                                        adapter = rememberScrollbarAdapter(state),
                                        modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight()
                                    )
                                }
                            }

                        }
                    }
                }
            }
        }
    }
}
