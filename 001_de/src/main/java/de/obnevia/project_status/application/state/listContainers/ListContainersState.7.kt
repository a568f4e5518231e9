package de.obnevia.project_status.application.state.listContainers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.state.StateInterface

class ListContainersState : StateInterface {

    private val stateViewModel: StateViewModel = StateViewModel()

    /**
     * FlowRow is experimental in this Compose version and needs the opt-in to compile.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun listContainers() =
        stateViewModel.selectedContainer?.let { containerValue ->
            LazyColumn {
                item {
                    // String concatenation prints a missing docker container or state as the text
                    // "null" instead of failing.
                    Text("id: " + containerValue.dockerContainer?.id,)
                    Divider()
                    Text("name: " + containerValue.dockerContainer?.name,)
                    Divider()
                    Text("state: " + containerValue.dockerContainer?.state?.status,)
                    Divider()
                    Text("health: " + containerValue.dockerContainer?.state?.health?.status,)
                    Divider()
                    Text("lastState: " + containerValue.dockerContainer?.lastState?.status,)
                }
                item {
                    Divider()
                }
                // Each image gets its own lazy item, so long image lists are composed only as they
                // scroll into view.
                stateViewModel.images.forEach { image ->
                    item {
                        AppCard {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // Makes the image text selectable so it can be copied.
                                SelectionContainer {
                                    Text(
                                        image
                                    )
                                }
                            }
                        }
                    }
                }
                item {
                    Divider()
                }

                // A binding is kept if any non-null field contains the search term. A null field
                // is skipped rather than counted as a miss, so a binding with all three fields
                // null shows only when the term is empty.
                stateViewModel.portInformation.forEach { portBound ->
                    // show the binding when the search term is empty or found in port, container or networks
                    var addPort = false

                    // An empty search term shows every binding, whatever the fields hold.
                    if(stateViewModel.portSearchTerm == "")
                        addPort = true

                    portBound.publicPort?.contains(stateViewModel.portSearchTerm)?.let {
                        addPort = addPort || it
                    }
                    portBound.container?.contains(stateViewModel.portSearchTerm)?.let {
                        addPort = addPort || it
                    }
                    portBound.networks?.contains(stateViewModel.portSearchTerm)?.let {
                        addPort = addPort || it
                    }

                    if(addPort) {
                        item {
                            // The spacer sits inside the item, so bindings hidden by the filter
                            // leave no gap.
                            Spacer(Modifier.size(20.dp))
                            AppCard {
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    FlowRow {
                                        Text("publicPort: " + portBound.publicPort + " on container: ")
                                        // A null container renders as "null" through the template.
                                        Text(
                                            "${portBound.container}",
                                            fontWeight = FontWeight.ExtraBold,
                                        )
                                    }
                                    FlowRow {
                                        Text("internalPort: " + portBound.internalPort + " on container: ")
                                        Text(
                                            "${portBound.container}",
                                            fontWeight = FontWeight.ExtraBold,
                                        )
                                    }
                                    Text("networks: " + portBound.networks)
                                    Text("raw: " + portBound.raw)
                                }
                            }
                        }
                    }
                }
            }
        } ?: run {
            // Without a selected container, the whole list is replaced by this one line.
            Text("no container selected")
        }


}
