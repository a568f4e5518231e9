package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.screen.component.LabelledCheckBox
import de.obnevia.project_status.application.state.StateInterface
import kotlinx.coroutines.launch

class SettingsState: StateInterface {

    @Composable
    private fun LazyItemScope.cLionSettingsItem(viewModel: StateViewModel) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // An unset flag falls back to false, so the box shows unchecked until a value is
            // stored.
            LabelledCheckBox(
                value = viewModel.useCLion.value ?: false,
                onValueChange = { viewModel.useCLion.value = it },
                label = "Use CLion"
            )
            // A null path is interpolated as the text "null".
            Text("current path = ${viewModel.pathToCLionBinary.value}")
            // Detection is launched in viewModelScope rather than a composition scope, so it
            // outlives recomposition and is cancelled only when the view model is cleared.
            Button(onClick = { viewModel.viewModelScope.launch {
                detectCLionBinary(viewModel)
            } }) {
                Text("detect CLion binary")
            }
        }
    }

    @Composable
    private fun LazyItemScope.riderSettingsItem(viewModel: StateViewModel) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            LabelledCheckBox(
                value = viewModel.useRider.value ?: false,
                onValueChange = { viewModel.useRider.value = it },
                label = "Use Rider"
            )
            Text("current path = ${viewModel.pathToRiderBinary.value}")
            // Same scope choice as the CLion detect button.
            Button(onClick = { viewModel.viewModelScope.launch {
                detectRiderBinary(viewModel)
            } }) {
                Text("detect Rider binary")
            }
        }
    }

}
