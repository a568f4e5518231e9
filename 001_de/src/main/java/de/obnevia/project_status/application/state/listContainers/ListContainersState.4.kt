package de.obnevia.project_status.application.state.listContainers

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.screen.component.AppAlertDialog
import de.obnevia.project_status.application.screen.component.openUrl
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.utility.DockerPortsExtractor
import kotlinx.coroutines.launch

/**
 * Owns its own StateViewModel, whose scope runs every container action started from this list.
 */
class ListContainersState : StateInterface {
    private val stateViewModel = StateViewModel()

    // Draws a single container entry with its name, state, IP, ports and action buttons.
    @Composable
    private fun FlowRowScope.containerEntry(container: DockerContainer, listState: ListContainersState) {
        Text(container.names.toString(), color = Color.Black, fontWeight = FontWeight.ExtraBold)
        // Dialog visibility and log text are kept per entry, so each container has its own logs
        // dialog.
        val (openResetLanguagesAlertDialog, setOpenResetLanguagesAlertDialog) = remember { mutableStateOf(false) }
        val (logs, setLogs) = remember { mutableStateOf("") }
        if (openResetLanguagesAlertDialog) {
            val onCloseRequest: () -> Unit = remember { {setOpenResetLanguagesAlertDialog(false)}}
            val onConfirmation: () -> Unit = remember { {setOpenResetLanguagesAlertDialog(false)}}
            AppAlertDialog(onCloseRequest, onConfirmation, "logs for ${container.names}", logs)
        }
        Button(
            onClick = remember(listState, container) {
                {
                setOpenResetLanguagesAlertDialog(true)
                // Shows a placeholder in the dialog until loadLogs replaces it with the fetched
                // text.
                setLogs("loading")
                // The coroutine runs in the view model's scope rather than the composition's, so
                // loading logs goes on even if this entry leaves the composition.
                listState.stateViewModel.viewModelScope.launch {
                    loadLogs(setLogs, container)
                }
            }},
            modifier = Modifier
                .fillMaxRowHeight()
                .fillMaxHeight()
                .pointerHoverIcon(PointerIcon.Hand)
        ) { Text("logs") }
        Text(" (state: ${container.state})")
        // One flag is shared by the two buttons of each state, and its setter goes to the action,
        // so both buttons are enabled or disabled together.
        val (isEnabled, setIsEnabled) = remember { mutableStateOf(true) }
        // Only the exact state "running" gets stop and restart buttons; other states get no action
        // buttons here.
        if ("running" == container.state) {
            Button(
                onClick = remember(listState, container) {
                    {
                    listState.stateViewModel.viewModelScope.launch {
                        runningAction(setIsEnabled, container, listState)
                    }
                }},
                enabled = isEnabled
            ) { Text("STOP") }

            Button(
                onClick = remember(listState, container) {
                    {
                    listState.stateViewModel.viewModelScope.launch {
                        runningRestart(setIsEnabled, container, listState)
                    }
                }},
                enabled = isEnabled
            ) { Text("Restart") }
        }
        if ("exited" == container.state) {
            Button(
                onClick = remember(listState, container) {
                    {
                    listState.stateViewModel.viewModelScope.launch {
                        exitedAction(setIsEnabled, container, listState)
                    }
                }},
                enabled = isEnabled
            ) { Text("Delete") }

            Button(
                onClick = remember(listState, container) {
                    {
                    listState.stateViewModel.viewModelScope.launch {
                        exitedRemove(setIsEnabled, container, listState)
                    }
                }},
                enabled = isEnabled
            ) { Text("Remove") }
        }
        // Copied to a local so the null check smart-casts.
        val ip = container.IP
        if(ip != null) {
            Text("IP: __${ip}__")
        }
        val ports = container.ports
        if(ports != null) {
            val portResults = DockerPortsExtractor.get(ports, container)
            for (portResult in portResults) {
                if(null != portResult.publicPort && "" != portResult.publicPort) {
                } else if(null != portResult.internalPort) {
                    // An internal port is listed only when the public port is null or empty.
                    Text("internal port: ${portResult.internalPort}")
                }
                if(null != portResult.publicPort) {
                    Text("public port: ${portResult.publicPort}")
                    openUrl("http://localhost:${portResult.publicPort}")
                }
            }
        }
        Text("Status: ${container.status}")
        Text("Running for: ${container.runningFor}")
    }
}
