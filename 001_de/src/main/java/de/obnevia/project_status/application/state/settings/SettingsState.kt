package de.obnevia.project_status.application.state.settings

import androidx.compose.runtime.Composable
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.globalViewModel
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Settings screen state. Copies the current configuration into the settings view model
 * before the settings screen details are drawn.
 */
class SettingsState() : StateInterface {
    /**
     * Created once per SettingsState instance, so the same view model is handed to the details
     * screen every time show() runs.
     */
    private val editSettingsScreenViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {
        // Every field is overwritten from currentConfig on each call, so the screen starts from
        // the stored configuration rather than from values left by an earlier visit.
        editSettingsScreenViewModel.name.value = globalViewModel.currentConfig.name
        editSettingsScreenViewModel.projectListMode.value = globalViewModel.currentConfig.projectListMode

        // Each editor is a flag and binary path pair. The path is copied even when the flag is
        // off, so a disabled editor keeps its stored path.
        editSettingsScreenViewModel.usePHPStorm.value = globalViewModel.currentConfig.usePHPStorm
        editSettingsScreenViewModel.pathToPHPStormBinary.value = globalViewModel.currentConfig.pathToPHPStormBinary

        editSettingsScreenViewModel.useIntelliJ.value = globalViewModel.currentConfig.useIntelliJ
        editSettingsScreenViewModel.pathToIntelliJBinary.value = globalViewModel.currentConfig.pathToIntelliJBinary

        editSettingsScreenViewModel.useAndroidStudio.value = globalViewModel.currentConfig.useAndroidStudio
        editSettingsScreenViewModel.pathToAndroidStudioBinary.value = globalViewModel.currentConfig.pathToAndroidStudioBinary

        editSettingsScreenViewModel.useRubyMine.value = globalViewModel.currentConfig.useRubyMine
        editSettingsScreenViewModel.pathToRubyMineBinary.value = globalViewModel.currentConfig.pathToRubyMineBinary

        editSettingsScreenViewModel.useWebStorm.value = globalViewModel.currentConfig.useWebStorm
        editSettingsScreenViewModel.pathToWebStormBinary.value = globalViewModel.currentConfig.pathToWebStormBinary

        editSettingsScreenViewModel.usePyCharm.value = globalViewModel.currentConfig.usePyCharm
        editSettingsScreenViewModel.pathToPyCharmBinary.value = globalViewModel.currentConfig.pathToPyCharmBinary

        editSettingsScreenViewModel.useRustRover.value = globalViewModel.currentConfig.useRustRover
        editSettingsScreenViewModel.pathToRustRoverBinary.value = globalViewModel.currentConfig.pathToRustRoverBinary

        editSettingsScreenViewModel.useGoLand.value = globalViewModel.currentConfig.useGoLand
        editSettingsScreenViewModel.pathToGoLandBinary.value = globalViewModel.currentConfig.pathToGoLandBinary

        editSettingsScreenViewModel.useCLion.value = globalViewModel.currentConfig.useCLion
        editSettingsScreenViewModel.pathToCLionBinary.value = globalViewModel.currentConfig.pathToCLionBinary

        editSettingsScreenViewModel.useRider.value = globalViewModel.currentConfig.useRider
        editSettingsScreenViewModel.pathToRiderBinary.value = globalViewModel.currentConfig.pathToRiderBinary

        editSettingsScreenViewModel.useVSCode.value = globalViewModel.currentConfig.useVSCode
        editSettingsScreenViewModel.pathToVSCodeBinary.value = globalViewModel.currentConfig.pathToVSCodeBinary

        // Called last, so the details screen sees every field already copied.
        editSettingsScreenDetails(editSettingsScreenViewModel)
    }
}
