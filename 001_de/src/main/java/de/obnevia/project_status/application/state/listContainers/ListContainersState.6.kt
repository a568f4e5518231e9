package de.obnevia.project_status.application.state.listContainers

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.model.DockerInformation
import de.obnevia.project_status.application.model.PortBound
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.openUrl
import de.obnevia.project_status.application.state.StateInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

class ListContainersState : StateInterface {

    private val stateViewModel = StateViewModel()

    @Composable
    fun listContainers() {

        Text("")

        Row(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Available Containers")

                // Reloads the container list every five seconds while shown
                DisposableEffect(Unit) {
                    // The loop runs in its own scope rather than the composition's, so it keeps
                    // running until the job is cancelled in onDispose. Without that cancel,
                    // polling would continue after the list leaves the screen.
                    val job = CoroutineScope(Dispatchers.IO).launch {
                        while (true) {
                            // The delay comes before the reload, so the first refresh happens 5000
                            // ms after the list appears.
                            delay(Duration.parse("5s").inWholeMilliseconds)

                            stateViewModel.initContainers()
                        }
                    }
                    onDispose { job.cancel() }
                }

                Row(modifier = Modifier.fillMaxHeight()) {
                        LazyColumn(
                            state = stateViewModel.containersListState,
                        ) {
                            containerList(this)
                        }
                }
                // The scrollbar reads the same list state as the LazyColumn, so dragging either
                // one moves both.
                VerticalScrollbar(
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .height(500.dp)
                        .align(Alignment.End),
                    adapter = rememberScrollbarAdapter(scrollState = stateViewModel.containersListState)
                )
            }

            Column(modifier = Modifier.weight(1f)) {
                // The Unit key means the Docker information is loaded once per entry into the
                // composition and is not polled like the container list.
                LaunchedEffect(Unit){
                    stateViewModel.initDockerInformation()
                }

                // Nothing is drawn here until the information has been loaded.
                stateViewModel.dockerInformation?.let {
                    informationItem(it)
                }
                Text("")
            }
        }
    }

    @Composable
    private fun containerItem(container: DockerContainer) {
        // The expanded flag belongs to this one card, and each click toggles it.
        val expanded = remember { mutableStateOf(false) }

        val interactionSource = remember { MutableInteractionSource() }
        val isHovered = interactionSource.collectIsHoveredAsState()

        AppCard(
            modifier = Modifier.clickable { expanded.value = !expanded.value },
            content = {
                containerCardContent(
                    interactionSource,
                    isHovered,
                    expanded,
                    container
                )
            })
        Spacer(modifier = Modifier.size(20.dp))
    }


    private fun containerList(scope: LazyListScope) {
        // An empty search term keeps every container. Otherwise a container is kept if its names,
        // ports or image contains the term. Null fields never match.
        val filtered =
            stateViewModel.containers.filter { container ->
                var take = "" == stateViewModel.containersSearchTerm

                container.names?.let {
                    if (it.contains(stateViewModel.containersSearchTerm)) {
                        take = true
                    }
                }
                container.ports?.let {
                    if (it.contains(stateViewModel.containersSearchTerm)) {
                        take = true
                    }
                }
                container.image?.let {
                    if (it.contains(stateViewModel.containersSearchTerm)) {
                        take = true
                    }
                }
                take
            }

        // Each matching container becomes its own lazy item, so only visible cards are composed.
        filtered.forEach { container ->
            scope.item {
                containerItem(container)
            }
        }
    }

    private fun portSearchChanged(s: String) {
        stateViewModel.portSearchTerm = s
    }

    @Composable
    private fun informationItem(
        info: DockerInformation
    ) {
        AppCard(
            content = {
                informationFlow(info)
            })
    }

    @Composable
    private fun informationFlow(
        info: DockerInformation
    ) {
        FlowRow(
            modifier = Modifier.padding(end = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text("containers: ${info.containers}")

            Text(", running: ${info.containersRunning}")

            Text(", paused: ${info.containersPaused}")

            Text(", stopped: ${info.containersStopped}")
        }

    }

    @Composable
    private fun nameText(it: String) {
        Text("${it}")
    }

    @Composable
    private fun portBoundText(it: PortBound) {

        Text("external port: ")
        // "(PUBLIC!)" is appended only when the port is reachable from outside.
        Text("${it.publicPort}${if (it.publicPortExternalReachable) "(PUBLIC!) " else ""}", fontWeight = FontWeight.ExtraBold)
        Text(" bound to: ")
        Text("${it.boundTo}", fontWeight = FontWeight.ExtraBold)
        Text(" (IPV6: ${it.isIPV6()})")
        // The link always points at localhost on the public port, whatever address the port is
        // bound to.
        openUrl("http://localhost:${it.publicPort}")
    }
}
