package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.screen.component.LabelledCheckBox
import de.obnevia.project_status.application.state.StateInterface
import kotlinx.coroutines.launch

class SettingsState : StateInterface {

    @Composable
    private fun rustRoverItem(viewModel: StateViewModel, item: LazyItemScope) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Only a stored true ticks the box, so a null or unset value shows as unchecked.
            LabelledCheckBox(
                checked = viewModel.useRustRover.value == true,
                onCheckChange = remember(viewModel) {
                    { value: Boolean -> setUseRustRover(viewModel, value) }
                },
                labelText = "Use RustRover"
            )
            Text(text = "current path = ${viewModel.pathToRustRoverBinary.value}")
            // Remembered per view model so recomposition reuses the same click lambda instead of
            // allocating a new one each time.
            Button(onClick = remember(viewModel) {
                {
                    // Launched in the view model's scope so the action keeps running after this
                    // row leaves composition, and is cancelled when the view model is cleared.
                    viewModel.viewModelScope.launch {
                        rustRoverButtonAction(viewModel)
                    }
                }
            }) {
                Text("...")
            }
        }
    }

    /**
     * Writing the value makes every composable that reads useGoLand recompose, which updates the
     * checkbox.
     */
    private fun setUseGoLand(viewModel: StateViewModel, value: Boolean) {
        viewModel.useGoLand.value = value
    }

    @Composable
    private fun goLandItem(viewModel: StateViewModel, item: LazyItemScope) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            LabelledCheckBox(
                checked = viewModel.useGoLand.value == true,
                onCheckChange = remember(viewModel) {
                    { value: Boolean -> setUseGoLand(viewModel, value) }
                },
                labelText = "Use GoLand"
            )
            Text(text = "current path = ${viewModel.pathToGoLandBinary.value}")
            Button(onClick = remember(viewModel) {
                {
                    viewModel.viewModelScope.launch {
                        goLandButtonAction(viewModel)
                    }
                }
            }) {
                Text("...")
            }
        }
    }

    private fun setUseCLion(viewModel: StateViewModel, value: Boolean) {
        viewModel.useCLion.value = value
    }

}
