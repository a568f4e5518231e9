package de.obnevia.project_status.application.state.listContainers

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.screen.component.AppAlertDialog
import de.obnevia.project_status.application.state.StateInterface
import kotlinx.coroutines.launch

class ListContainersState : StateInterface {
    private val stateViewModel = StateViewModel()

    // Controls in the flow row above the container list: action button, search field and image pruning.
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun FlowRowScope.listContainersFlowContent() {


        Button(
            onClick = {
                stateViewModel.setLoading(true)
                stateViewModel.viewModelScope.launch {
                    stateViewModel.pruneContainers()
                }
            },
            modifier = Modifier
                .fillMaxRowHeight()
                .fillMaxHeight()
                .pointerHoverIcon(PointerIcon.Hand)
                ,
            enabled = true,
        ){
            Text("prune")
        }


        TextField(
            value = stateViewModel.getContainersSearchTerm(),
            onValueChange = { stateViewModel.setContainersSearchTerm(it) },
            modifier = Modifier
                .fillMaxRowHeight()
                .fillMaxHeight()
                ,
            enabled = !stateViewModel.getLoading(),
            placeholder = { Text("search") },
        )

        // Without remember, each recomposition would reset the dialog to closed and its text to
        // empty.
        val openResetLanguagesAlertDialog: MutableState<Boolean> = remember {
            mutableStateOf(
                false
            )
        }

        val response: MutableState<String> = remember {
            mutableStateOf(
                ""
            )
        }

        if(openResetLanguagesAlertDialog.value)
        {
            // Both dismiss and confirm only close the dialog. The last result text stays until the
            // next prune.
            AppAlertDialog(
                onDismissRequest = {
                    openResetLanguagesAlertDialog.value =
                        false
                },
                onConfirmation = {
                    openResetLanguagesAlertDialog.value =
                        false
                },
                dialogTitle = "prune result",
                dialogText = response.value,
            )
        }


        Button(
            onClick = {
                openResetLanguagesAlertDialog.value = true
                response.value = "..."
                stateViewModel.viewModelScope.launch {
                    response.value = stateViewModel.pruneImages()
                }
            },
            modifier = Modifier
                .fillMaxRowHeight()
                .fillMaxHeight()
                .pointerHoverIcon(PointerIcon.Hand)
            ,
            enabled = true,
        ){
            Text("prune images")
        }
    }
}
