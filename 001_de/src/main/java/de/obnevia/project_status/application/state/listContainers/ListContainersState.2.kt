package de.obnevia.project_status.application.state.listContainers

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface

/**
 * Screen state that lists containers on the left and shows the details of
 * stateViewModel.dockerInformation on the right. All data and search terms come from
 * stateViewModel.
 */
class ListContainersState : StateInterface {
    private val stateViewModel = StateViewModel()

    @Composable
    fun listContainers() {
        Row(
            Modifier.fillMaxWidth(),
        ) {
            // Together with the 0.4 weight of the second column, this gives the container list 60%
            // of the row width and the details 40%.
            Column(Modifier.weight(.6f).padding(10.dp)) {
                if (stateViewModel.loading) {
                    Text("loading...")
                } else {
                    // The header has a fixed 100dp height. Controls wrap onto further lines as the
                    // width shrinks, but the header never grows taller.
                    FlowRow(
                        Modifier.fillMaxWidth().height(100.dp).padding(end = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // When no result state exists, "no data" replaces every header control:
                        // the action column, both search fields, the container columns and the
                        // settings row.
                        val resState = stateViewModel.getResState()
                        if (resState == null) {
                            Text("no data")
                        } else {
                            Row {
                                Column {
                                    selectActionColumn(resState)
                                }

                                Column {
                                    VerticalSeparator()
                                }
                            }
                            Column {
                                val hasGroup = !stateViewModel.loading
                                val groupSearchTerm = stateViewModel.groupSearch

                                TextField(groupSearchTerm, onValueChange = {
                                    stateViewModel.updateGroupSearch(it)
                                }, enabled = hasGroup)
                            }
                            Column {
                                val hasContainer = !stateViewModel.loading
                                val containerSearchTerm = stateViewModel.containerSearch

                                TextField(containerSearchTerm, onValueChange = {
                                    stateViewModel.updateContainerSearch(it)
                                }, enabled = hasContainer)
                            }
                            Column {
                                selectContainerColumn()
                            }

                            Column {
                                focusContainerColumn()
                            }
                            Row {
                                Column {
                                    val hasSettings = !stateViewModel.loading
                                    Button(onClick = {
                                        stateViewModel.updateSettingsViewModel()
                                    }, enabled = hasSettings) {
                                        Text("settings")
                                    }
                                }
                                Column {
                                    lastConfigFile()
                                }
                            }
                        }
                    }

                    Box(
                        modifier = Modifier.fillMaxSize().padding(end = 12.dp, bottom = 12.dp)
                    ) {
                        Box {
                            // The list and its scrollbar share this one state, so the thumb
                            // follows the list's scroll position. Remembering it keeps the
                            // position across recompositions.
                            val state = rememberLazyListState()

                            LazyColumn(Modifier.fillMaxWidth(), state = state) {
                                val containerSearchTerm = stateViewModel.containerSearch.text
                                val dockerInformationList = stateViewModel.getDockerInformationList()
                                // An empty search term lists every container. Otherwise the term
                                // must appear in the name as a case-sensitive substring, so "web"
                                // matches "web-1" but not "Web-1".
                                items(dockerInformationList.filter {
                                    containerSearchTerm == "" || it.name.contains(containerSearchTerm)
                                }) {
                                    TileServer(it) {
                                        stateViewModel.selectDockerInformation(it)
                                    }
                                }
                            }

                            VerticalScrollbar(
                                modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    .fillMaxHeight(),
                                adapter = rememberScrollbarAdapter(scrollState = state)
                            )
                        }
                    }


                }

            }

            Column(Modifier.weight(.4f).padding(10.dp)) {
                if (stateViewModel.loading) {
                    Text("loading...")
                } else {
                    val dockerInformation = stateViewModel.dockerInformation

                    // Without docker information, the port search field and the port list are both
                    // left out.
                    if (dockerInformation == null) {
                        Text("no docker information available")
                    } else {
                        Row {
                            Column(modifier = Modifier.weight(0.4f)) {
                                HeadLine("stats and ports")
                            }
                            Column(modifier = Modifier.weight(0.6f)) {
                                val hasContainer = !stateViewModel.loading
                                val portSearchTerm = stateViewModel.portSearchTerm

                                TextField(portSearchTerm, onValueChange = {
                                    stateViewModel.updatePortSearch(it)
                                }, enabled = hasContainer, placeholder = {
                                    Text("search")
                                })
                            }
                        }

                        stateViewModel.dockerInformation?.let {
                            Box(
                                modifier = Modifier.fillMaxSize().padding(10.dp)
                            ) {
                                Box(
                                    modifier = Modifier.fillMaxSize().padding(end = 12.dp, bottom = 12.dp)
                                ) {
                                    // The port list keeps its own remembered state, separate from
                                    // the container list, so the two panes scroll independently.
                                    val infoState = rememberLazyListState()


                                    LazyColumn(state = infoState) {

                                        val search = stateViewModel.portSearchTerm

                                        // The container name is the first lazy item, so it scrolls
                                        // away with the ports instead of staying pinned.
                                        item {
                                            HeadLine("${it.name}")
                                        }

                                        // An empty search keeps every port. Entries whose
                                        // description starts with "HttpConfig" are always dropped,
                                        // even when they match the search. Inside these filters,
                                        // it is the port entry and shadows the container's it.
                                        items(it.getPortInformations()
                                            .filter { search == "" || it.portDescription.contains(search) }
                                            .filter { !it.portDescription.startsWith("HttpConfig") }) { portInformation ->

                                                TilePortInformation(portInformation) {
                                                    screenStateImpl.selectPortInformation(portInformation)
                                                }

                                                Separator()
                                        }
                                    }


                                    VerticalScrollbar(
                                        modifier = Modifier
                                            .align(Alignment.CenterEnd)
                                            .fillMaxHeight(),
                                        adapter = rememberScrollbarAdapter(scrollState = infoState)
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
