/*
 * Shows an application settings screen and writes the edited settings back to the shared
 * configuration. show copies every field of globalViewModel.currentConfig into a local
 * StateViewModel, then lays out two columns: a scrolling list of setting items on the left and two
 * cards on the right. The item composables read and change the StateViewModel values.
 * storeSettings builds a new configuration from those values and the sidebar background colour,
 * persists it, posts a message and switches the application to StartState.
 */
package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.application.configuration.Theme
import de.obnevia.project_status.application.model.ColorDefinition
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.start.StartState
import de.obnevia.project_status.globalViewModel
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * One of the application states that globalViewModel.applicationState can hold; storeSettings
 * leaves this state by replacing it with a new StartState.
 */
class SettingsState : StateInterface {

    /**
     * Holds the editable copies of the settings. It is created once per SettingsState object, so
     * it lives as long as this state object rather than as long as one composition.
     */
    private val editSettingsScreenViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {

        // The stored configuration is copied in before editSettingsScreenDetails is called, so
        // every editor starts from the current saved values. Each IDE has a pair of values, a use
        // flag and a binary path, and each pair is copied together.
        editSettingsScreenViewModel.name.value = globalViewModel.currentConfig.name
        editSettingsScreenViewModel.projectListMode.value = globalViewModel.currentConfig.projectListMode

        editSettingsScreenViewModel.usePHPStorm.value = globalViewModel.currentConfig.usePHPStorm
        editSettingsScreenViewModel.pathToPHPStormBinary.value = globalViewModel.currentConfig.pathToPHPStormBinary

        editSettingsScreenViewModel.useIntelliJ.value = globalViewModel.currentConfig.useIntelliJ
        editSettingsScreenViewModel.pathToIntelliJBinary.value = globalViewModel.currentConfig.pathToIntelliJBinary

        editSettingsScreenViewModel.useAndroidStudio.value = globalViewModel.currentConfig.useAndroidStudio
        editSettingsScreenViewModel.pathToAndroidStudioBinary.value =
            globalViewModel.currentConfig.pathToAndroidStudioBinary

        editSettingsScreenViewModel.useRubyMine.value = globalViewModel.currentConfig.useRubyMine
        editSettingsScreenViewModel.pathToRubyMineBinary.value =
            globalViewModel.currentConfig.pathToRubyMineBinary

        editSettingsScreenViewModel.useWebStorm.value = globalViewModel.currentConfig.useWebStorm
        editSettingsScreenViewModel.pathToWebStormBinary.value =
            globalViewModel.currentConfig.pathToWebStormBinary

        editSettingsScreenViewModel.usePyCharm.value = globalViewModel.currentConfig.usePyCharm
        editSettingsScreenViewModel.pathToPyCharmBinary.value =
            globalViewModel.currentConfig.pathToPyCharmBinary

        editSettingsScreenViewModel.useRustRover.value = globalViewModel.currentConfig.useRustRover
        editSettingsScreenViewModel.pathToRustRoverBinary.value =
            globalViewModel.currentConfig.pathToRustRoverBinary

        editSettingsScreenViewModel.useGoLand.value = globalViewModel.currentConfig.useGoLand
        editSettingsScreenViewModel.pathToGoLandBinary.value =
            globalViewModel.currentConfig.pathToGoLandBinary

        editSettingsScreenViewModel.useCLion.value = globalViewModel.currentConfig.useCLion
        editSettingsScreenViewModel.pathToCLionBinary.value =
            globalViewModel.currentConfig.pathToCLionBinary

        editSettingsScreenViewModel.useRider.value = globalViewModel.currentConfig.useRider
        editSettingsScreenViewModel.pathToRiderBinary.value =
            globalViewModel.currentConfig.pathToRiderBinary

        editSettingsScreenViewModel.useVSCode.value = globalViewModel.currentConfig.useVSCode
        editSettingsScreenViewModel.pathToVSCodeBinary.value =
            globalViewModel.currentConfig.pathToVSCodeBinary

        // Every row and card below gets this same view model instance, so all edits collect in one
        // place for storeSettings.
        editSettingsScreenDetails(editSettingsScreenViewModel)
    }

    @Composable
    private fun editSettingsScreenDetails(
        viewModel: StateViewModel,
    ) {
        HeadLine("Application Settings")
        // The two child columns use weights 0.6 and 0.4, which add up to 1.0, so the left list
        // takes 60 percent of the row width and the cards take 40 percent.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier.weight(0.6f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A LazyColumn composes only the items that are visible and lets the long settings
                // list scroll; the order of the item calls is the order shown on screen.
                LazyColumn {

                    item {
                        settingsItem1(viewModel)
                    }

                    item {
                        settingsItem2(viewModel)
                    }

                    item {
                        // SettingsStateTop, SettingsStateSub, SettingsStateSub2 and
                        // SettingsStateSub3 take no view model, so they cannot read or change the
                        // edited values through it.
                        SettingsStateTop()
                    }

                    item { settingsItem4(viewModel) }
                    item { settingsItem5(viewModel) }
                    item { settingsItem6(viewModel) }
                    item { settingsItem7(viewModel) }
                    item { settingsItem8(viewModel) }
                    item { settingsItem9(viewModel) }
                    item { settingsItem10(viewModel) }
                    item { settingsItem11(viewModel) }
                    item { settingsItem12(viewModel) }
                    item { settingsItem13(viewModel) }
                    item { settingsItem14(viewModel) }


                    item { SettingsStateSub() }

                    item { SettingsStateSub2() }

                    item { SettingsStateSub3() }

                    // Inside the LazyColumn lambda, plain this is the list scope, so the qualified
                    // this@SettingsState is needed to pass the screen state object itself along
                    // with the view model.
                    item { settingsItem19(this@SettingsState, viewModel) }


                }
            }
            Column(
                modifier = Modifier.weight(0.4f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The first card gets the view model and the second does not; the top padding of
                // 20 dp separates the second card from the first.
                AppCard {
                    settingsCardContent(viewModel)
                }
                AppCard(modifier = Modifier.padding(top = 20.dp)) {
                    settingsCardContent2()
                }
            }
        }
    }

    /**
     * Uses copy on the current configuration, so any configuration field not named here keeps its
     * existing value. The theme colour comes from globalViewModel.theme_Sidebar_Background, not
     * from the view model. Each channel is a float from 0 to 1; it is multiplied by 255 and
     * truncated by toInt, so 1.0 becomes 255 and 0.5 becomes 127 (127.5 truncated).
     */
    protected fun storeSettings(viewModel: StateViewModel) {

        globalViewModel.let {

            // it and globalViewModel are the same object here, so the copy reads the configuration
            // that is about to be replaced.
            it.currentConfig = globalViewModel.currentConfig.copy(
                theme = Theme(
                    colorDefinition = ColorDefinition(
                        red = (globalViewModel.theme_Sidebar_Background.value.red * 255).toInt(),
                        green = (globalViewModel.theme_Sidebar_Background.value.green * 255).toInt(),
                        blue = (globalViewModel.theme_Sidebar_Background.value.blue * 255).toInt(),
                        alpha = (globalViewModel.theme_Sidebar_Background.value.alpha * 255).toInt()
                    )
                ),
                name = viewModel.name.value,
                projectListMode = viewModel.projectListMode.value,

                usePHPStorm = viewModel.usePHPStorm.value,
                pathToPHPStormBinary = viewModel.pathToPHPStormBinary.value,

                useIntelliJ = viewModel.useIntelliJ.value,
                pathToIntelliJBinary = viewModel.pathToIntelliJBinary.value,

                useAndroidStudio = viewModel.useAndroidStudio.value,
                pathToAndroidStudioBinary = viewModel.pathToAndroidStudioBinary.value,

                useRubyMine = viewModel.useRubyMine.value,
                pathToRubyMineBinary = viewModel.pathToRubyMineBinary.value,

                useWebStorm = viewModel.useWebStorm.value,
                pathToWebStormBinary = viewModel.pathToWebStormBinary.value,

                usePyCharm = viewModel.usePyCharm.value,
                pathToPyCharmBinary = viewModel.pathToPyCharmBinary.value,

                useRustRover = viewModel.useRustRover.value,
                pathToRustRoverBinary = viewModel.pathToRustRoverBinary.value,

                useGoLand = viewModel.useGoLand.value,
                pathToGoLandBinary = viewModel.pathToGoLandBinary.value,

                useCLion = viewModel.useCLion.value,
                pathToCLionBinary = viewModel.pathToCLionBinary.value,

                useRider = viewModel.useRider.value,
                pathToRiderBinary = viewModel.pathToRiderBinary.value,

                useVSCode = viewModel.useVSCode.value,
                pathToVSCodeBinary = viewModel.pathToVSCodeBinary.value,
            )
            // The new configuration is assigned before persistConfig is called, so the persisted
            // data holds the edited values. The message and the switch to StartState follow, and
            // the switch to StartState takes the user off this screen.
            it.persistConfig()
            it.addMessage("settings stored")
            it.applicationState = StartState()
        }
    }
}
