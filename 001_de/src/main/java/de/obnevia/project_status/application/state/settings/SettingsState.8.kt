package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.screen.component.LabelledCheckBox
import de.obnevia.project_status.application.state.StateInterface
import kotlinx.coroutines.launch

class SettingsState : StateInterface {
    /**
     * Extension on LazyListScope, so it only runs inside a lazy list's content block; each item
     * below becomes one row.
     */
    fun LazyListScope.editSettingsScreenDetails(viewModel: StateViewModel) {
        // RubyMine
        item {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // Comparing with true renders a null value as unchecked.
                LabelledCheckBox(checked = viewModel.useRubyMine.value == true, {
                    viewModel.useRubyMine.value = it

                }, labelText = "Use RubyMine")

                // A null path prints as the text "null".
                Text("current path = ${viewModel.pathToRubyMineBinary.value}")
                Button(
                    onClick = {
                        val scope = viewModel.viewModelScope
                        scope.launch {
                            rubyMineBinaryPicker(viewModel)
                        }
                    }
                ) {
                    Text("Pick binary")
                }
            }
        }
        // PyCharm
        item {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                LabelledCheckBox(checked = viewModel.usePyCharm.value == true, {
                    viewModel.usePyCharm.value = it

                }, labelText = "Use PyCharm")

                Text("current path = ${viewModel.pathToPyCharmBinary.value}")
                Button(
                    onClick = {
                        val scope = viewModel.viewModelScope
                        scope.launch {
                            pyCharmBinaryPicker(viewModel)
                        }
                    }
                ) {
                    Text("Pick binary")
                }
            }
        }

    }

}
