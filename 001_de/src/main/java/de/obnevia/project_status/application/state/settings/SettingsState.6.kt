package de.obnevia.project_status.application.state.settings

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

internal class SettingsState : StateInterface {

	private fun onUseIntelliJChanged(
		viewModel: StateViewModel,
		newState: Boolean,
	) {
		viewModel.useIntelliJ.value = newState
	}

	private fun onUseWebStormChanged(
		viewModel: StateViewModel,
		newState: Boolean,
	) {
		viewModel.useWebStorm.value = newState
	}

	@Composable
	private fun LazyItemScope.editSettingsPhpStormItem(
		viewModel: StateViewModel,
	) {
		Row(
			verticalAlignment = Alignment.Top,
		) {
			// Comparing with true makes a null value show as unchecked.
			val checked = viewModel.usePHPStorm.value == true
			// Keyed on viewModel so the same lambda survives recomposition and is rebuilt only
			// when a different view model is passed.
			val onCheckedChange = remember(viewModel) { { newState: Boolean ->
				onUsePhpStormChanged(viewModel, newState)
			} }

			LabelledCheckBox(
				checked = checked,
				onCheckedChanged = onCheckedChange,
				label = "Use PHPStorm",
			)

			Text("current path = ${viewModel.pathToPHPStormBinary.value}")

			Button(
				onClick = remember(viewModel) {
					{
						// Launched in viewModelScope, not a composition scope, so the check keeps
						// running if this item leaves the screen and is cancelled only when the
						// view model is cleared.
						viewModel.viewModelScope.launch {
							verifyPhpStormPath(viewModel)
						}
					}
				}
			) {}


		}
	}

	@Composable
	private fun LazyItemScope.editSettingsIntelliJItem(
		viewModel: StateViewModel,
	) {
		Row(
			verticalAlignment = Alignment.Top,
		) {
			val checked = viewModel.useIntelliJ.value == true
			val onCheckedChange = remember(viewModel) { { newState: Boolean ->
				onUseIntelliJChanged(viewModel = viewModel, newState = newState)
			} }

			LabelledCheckBox(
				checked = checked,
				onCheckedChanged = onCheckedChange,
				label = "Use IntelliJ",
			)

			Text("current path = ${viewModel.pathToIntelliJBinary.value}")

			Button(
				onClick = remember(viewModel) {
					{
						// Same scope choice as the PHPStorm check.
						viewModel.viewModelScope.launch {
							verifyIntelliJPath(viewModel)
						}
					}
				}
			) {}


		}
	}


}
