package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.configuration.Theme
import de.obnevia.project_status.application.model.ColorDefinition
import de.obnevia.project_status.application.screen.component.LabelColumn
import de.obnevia.project_status.application.screen.component.ValueColumn
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.start.StartState

class SettingsState : StateInterface {

    /**
     * Writes every edited field into the current config, persists it, reports it, then switches
     * screens.
     */
    protected fun storeSettings(viewModel: StateViewModel) {
        // Compose color channels are floats from 0 to 1 and are scaled to 0–255 integers,
        // truncating. For example, 0.5 × 255 = 127.5 becomes 127. The sidebar color comes from the
        // global view model, not from this state's view model.
        globalViewModel.currentConfig = globalViewModel.currentConfig.copy(
            name = viewModel.name.value,
            projectListMode = viewModel.projectListMode.value,
            theme = Theme(
                sidebarBg = ColorDefinition(
                    (globalViewModel.theme_Sidebar_Background.value.red * 255).toInt(),
                    (globalViewModel.theme_Sidebar_Background.value.green * 255).toInt(),
                    (globalViewModel.theme_Sidebar_Background.value.blue * 255).toInt(),
                    (globalViewModel.theme_Sidebar_Background.value.alpha * 255).toInt()
                )
            ),
            usePHPStorm = viewModel.usePHPStorm.value,
            phpStormBinaryPath = viewModel.pathToPHPStormBinary.value,
            useIntelliJ = viewModel.useIntelliJ.value,
            intelliJBinaryPath = viewModel.pathToIntelliJBinary.value,
            useAndroidStudio = viewModel.useAndroidStudio.value,
            androidStudioBinaryPath = viewModel.pathToAndroidStudioBinary.value,
            useRubyMine = viewModel.useRubyMine.value,
            rubyMineBinaryPath = viewModel.pathToRubyMineBinary.value,
            useWebStorm = viewModel.useWebStorm.value,
            webStormBinaryPath = viewModel.pathToWebStormBinary.value,
            usePyCharm = viewModel.usePyCharm.value,
            pyCharmBinaryPath = viewModel.pathToPyCharmBinary.value,
            useRustRover = viewModel.useRustRover.value,
            rustRoverBinaryPath = viewModel.pathToRustRoverBinary.value,
            useGoLand = viewModel.useGoLand.value,
            goLandBinaryPath = viewModel.pathToGoLandBinary.value,
            useCLion = viewModel.useCLion.value,
            cLionBinaryPath = viewModel.pathToCLionBinary.value,
            useRider = viewModel.useRider.value,
            riderBinaryPath = viewModel.pathToRiderBinary.value,
            useVSCode = viewModel.useVSCode.value,
            vsCodeBinaryPath = viewModel.pathToVSCodeBinary.value,
        )
        // Persist only after the copy is assigned, so the stored config holds the new values.
        globalViewModel.persistConfig()
        globalViewModel.addMessage("settings stored")

        // Saving always leaves the settings screen and returns to the start state.
        globalViewModel.applicationState = StartState()
    }

    @Composable
    private fun LazyItemScope.nameRow(viewModel: StateViewModel) {
        Row {
            LabelColumn("Your name")
            ValueColumn {
                // Each keystroke updates only the view model; the config changes only when
                // settings are stored.
                TextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = viewModel.name.value,
                    onValueChange = { viewModel.name.value = it },
                    placeholder = { Text("Your name") },
                )
            }
        }
    }

    /**
     * The passed value is ignored; the current state is always flipped.
     */
    private fun toggleExpanded(expanded: MutableState<Boolean>, it: Boolean) {
        expanded.value = !expanded.value
    }

    private fun ignoreText(it: String) {
        // input is ignored
    }

    /**
     * Trailing icon which shows the correct caret according to the expand state
     */
    @Composable
    private fun trailingIcon(expanded: MutableState<Boolean>) {
        ExposedDropdownMenuDefaults.TrailingIcon(
            expanded = expanded.value,
            // clicking the icon only opens the dropdown
            onIconClick = { expanded.value = true }
        )
    }
}
