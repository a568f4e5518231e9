/*
 * Displays an editable application settings form and saves it back. show makes one StateViewModel
 * per SettingsState instance and config, fills it once from currentConfig, and hands it to
 * editSettingsScreenDetails. That function's scrolling list of name field, dividers and settings
 * items all share that one model. storeSettings builds a new config from the edited values,
 * persists it, posts a message and then switches to StartState.
 */
package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.obnevia.project_status.application.ApplicationViewModel
import de.obnevia.project_status.application.configuration.Theme
import de.obnevia.project_status.application.model.ColorDefinition
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.ValueColumn
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.start.StartState
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Keeps no fields of its own. All form values live in the editing model remembered in show, keyed
 * on this instance, so a new SettingsState starts from a fresh copy.
 */
class SettingsState : StateInterface {

  @Preview
  @Composable
  override fun show(viewModel: ApplicationViewModel) {
    // Every editable field is copied from currentConfig into this editing model once, when the
    // model is made, so a recomposition keeps what was typed. Changes in the form stay out of
    // currentConfig until storeSettings copies them back, and a stored config gives a new copy.
    val editSettingsScreenViewModel = remember(this, viewModel.currentConfig) { StateViewModel() }
    // Keyed on the editing model, this block runs once for each new model during composition, so
    // its values are in place before editSettingsScreenDetails reads them on the same pass.
    remember(editSettingsScreenViewModel) {
      // storeSettings reads the application view model back from here, so this value must be set
      // before anything calls it.
      editSettingsScreenViewModel.viewModel.value = viewModel
      // The config name goes into currentName, the field storeSettings reads back as the new name.
      editSettingsScreenViewModel.currentName.value = viewModel.currentConfig.name

      // Eleven tools follow, each as a use flag and a binary path. storeSettings writes back the
      // same eleven pairs, so a tool added here also needs its pair there, or its edits are never
      // saved.
      editSettingsScreenViewModel.usePHPStorm.value = viewModel.currentConfig.usePHPStorm
      editSettingsScreenViewModel.pathToPHPStormBinary.value = viewModel.currentConfig.pathToPHPStormBinary
      editSettingsScreenViewModel.useIntelliJ.value = viewModel.currentConfig.useIntelliJ
      editSettingsScreenViewModel.pathToIntelliJBinary.value = viewModel.currentConfig.pathToIntelliJBinary
      editSettingsScreenViewModel.useAndroidStudio.value = viewModel.currentConfig.useAndroidStudio
      editSettingsScreenViewModel.pathToAndroidStudioBinary.value = viewModel.currentConfig.pathToAndroidStudioBinary
      editSettingsScreenViewModel.useRubyMine.value = viewModel.currentConfig.useRubyMine
      editSettingsScreenViewModel.pathToRubyMineBinary.value = viewModel.currentConfig.pathToRubyMineBinary
      editSettingsScreenViewModel.useWebStorm.value = viewModel.currentConfig.useWebStorm
      editSettingsScreenViewModel.pathToWebStormBinary.value = viewModel.currentConfig.pathToWebStormBinary
      editSettingsScreenViewModel.usePyCharm.value = viewModel.currentConfig.usePyCharm
      editSettingsScreenViewModel.pathToPyCharmBinary.value = viewModel.currentConfig.pathToPyCharmBinary
      editSettingsScreenViewModel.useRustRover.value = viewModel.currentConfig.useRustRover
      editSettingsScreenViewModel.pathToRustRoverBinary.value = viewModel.currentConfig.pathToRustRoverBinary
      editSettingsScreenViewModel.useGoLand.value = viewModel.currentConfig.useGoLand
      editSettingsScreenViewModel.pathToGoLandBinary.value = viewModel.currentConfig.pathToGoLandBinary
      editSettingsScreenViewModel.useCLion.value = viewModel.currentConfig.useCLion
      editSettingsScreenViewModel.pathToCLionBinary.value = viewModel.currentConfig.pathToCLionBinary
      editSettingsScreenViewModel.useRider.value = viewModel.currentConfig.useRider
      editSettingsScreenViewModel.pathToRiderBinary.value = viewModel.currentConfig.pathToRiderBinary
      editSettingsScreenViewModel.useVSCode.value = viewModel.currentConfig.useVSCode
      editSettingsScreenViewModel.pathToVSCodeBinary.value = viewModel.currentConfig.pathToVSCodeBinary
    }

    editSettingsScreenDetails(editSettingsScreenViewModel)
  }

  /**
   * Receives only the editing model, and every row below is handed that same instance, so all rows
   * read and write one shared set of states.
   */
  @Composable
  private fun editSettingsScreenDetails(viewModel: StateViewModel) {
    // The headline is not an item of the list, so it does not scroll with the rows.
    HeadLine("Application Settings")

    // Each row is its own item, so only rows in view are composed. Item order is screen order,
    // with dividers separating the name field, SettingsItem2 to SettingsItem12, SettingsItem14 and
    // SettingsItem15.
    LazyColumn {
      item {
        // CurrentNameField extends ColumnScope, so it can only be called inside a lambda that
        // supplies one, as ValueColumn's content does here.
        ValueColumn {
          CurrentNameField(viewModel)
        }
      }
      item {
        Divider()
      }

      item {
        SettingsItem2(viewModel)
      }
      item {
        SettingsItem3(viewModel)
      }
      item {
        SettingsItem4(viewModel)
      }
      item {
        SettingsItem5(viewModel)
      }
      item {
        SettingsItem6(viewModel)
      }
      item {
        SettingsItem7(viewModel)
      }
      item {
        SettingsItem8(viewModel)
      }
      item {
        SettingsItem9(viewModel)
      }
      item {
        SettingsItem10(viewModel)
      }
      item {
        SettingsItem11(viewModel)
      }
      item {
        SettingsItem12(viewModel)
      }

      item {
        Divider()
      }
      item {
        SettingsItem14(viewModel)
      }

      item {
        Divider()
      }
      item {
        // Inside item, plain this is the item scope, so the outer qualifier is needed to pass this
        // SettingsState itself. It is the only row given it.
        SettingsItem15(this@SettingsState, viewModel)
      }
    }
  }

  /**
   * Replaces currentConfig with a copy. Fields not listed keep their old values. Theme is rebuilt
   * with only sidebarBackground, read from the application view model's live theme value rather
   * than from the editing model. Each float channel (0..1) is multiplied by 255 and truncated, so
   * 0.5 becomes 127 and 1.0 becomes 255. The new config is assigned before persistConfig runs. The
   * switch to StartState comes last, after the message is added.
   */
  protected fun storeSettings(viewModel: StateViewModel) {
    // Every read goes through viewModel.viewModel.value, set in show's setup block. copy returns a
    // new config object, so code that kept the old reference still sees the old values.
    viewModel.viewModel.value.currentConfig = viewModel.viewModel.value.currentConfig.copy(
            theme = Theme(
                    sidebarBackground = ColorDefinition(
                            (viewModel.viewModel.value.theme_Sidebar_Background.value.red * 255).toInt(),
                            (viewModel.viewModel.value.theme_Sidebar_Background.value.green * 255).toInt(),
                            (viewModel.viewModel.value.theme_Sidebar_Background.value.blue * 255).toInt(),
                            (viewModel.viewModel.value.theme_Sidebar_Background.value.alpha * 255).toInt()
                    )
            ),
            name = viewModel.currentName.value,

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
            pathToVSCodeBinary = viewModel.pathToVSCodeBinary.value
    )

    // If persistConfig throws, the new config stays assigned in memory, no message is added and
    // the screen does not change.
    viewModel.viewModel.value.persistConfig()
    viewModel.viewModel.value.addMessage("settings stored")

    // Replacing the application state leaves this screen. Because show keys its editing model on
    // the state instance and the config, a later SettingsState starts from whatever currentConfig
    // then holds.
    viewModel.viewModel.value.applicationState = StartState()
  }
}
