package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.screen.component.LabelColumn
import de.obnevia.project_status.application.screen.component.LabelledCheckBox
import de.obnevia.project_status.application.screen.component.ValueColumn
import de.obnevia.project_status.application.state.StateInterface
import kotlinx.coroutines.launch

class SettingsState : StateInterface {

    public companion object {

        @Composable
        private fun editSettingsScreenDetailsProjectListMode(viewModel: StateViewModel) {
            Row {
                LabelColumn("Project list mode")
                ValueColumn {
                    editSettingsScreenDetailsProjectListItems(viewModel, this)
                }
            }
        }

        private fun onUseVSCodeChanged(
            viewModel: StateViewModel,
            it: Boolean
        ) {
            // The checkbox reads this value back on its next recomposition.
            viewModel.useVSCode.value = it
        }

        private fun onUsePHPStormChanged(
            viewModel: StateViewModel,
            it: Boolean
        ) {
            viewModel.usePHPStorm.value = it
        }

        @Composable
        private fun editSettingsScreenDetailsUseVSCode(viewModel: StateViewModel) {
            Row {
                // A null value counts as unchecked, because only an exact true ticks the box.
                LabelledCheckBox(
                    value = viewModel.useVSCode.value == true,
                    onValueChange = remember(viewModel) {{
                        onUseVSCodeChanged(viewModel, it)
                    }},
                    text = "Use VSCode"
                )
                Text("current path = ${viewModel.pathToVSCodeBinary.value}")
                Button(
                    onClick = remember(viewModel) {{
                        // Launched in the view model's scope, so the refresh outlives this
                        // composition and is cancelled when the view model is cleared.
                        viewModel.viewModelScope.launch {
                            editSettingsScreenDetailsRefreshPath(viewModel)
                        }
                    }}
                ) {
                    Text("Update path")
                }
            }
        }
    }

}
