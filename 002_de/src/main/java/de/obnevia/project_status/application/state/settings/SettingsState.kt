package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import de.obnevia.project_status.application.ApplicationViewModel
import de.obnevia.project_status.application.configuration.Theme
import de.obnevia.project_status.application.model.ColorDefinition
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.ValueColumn
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.start.StartState
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Screen state for editing application settings. Edits are held in a separate StateViewModel and
 * reach the application config only through storeSettings.
 */
class SettingsState : StateInterface {

  @Preview
  @Composable
  override fun show(viewModel: ApplicationViewModel) {
    // Every editable field is copied from currentConfig into this editing model once, when the
    // model is made, so a recomposition keeps what was typed. Changes in the form stay out of
    // currentConfig until storeSettings copies them back, and a stored config gives a new copy.
    val editSettingsScreenViewModel = remember(this, viewModel.currentConfig) { StateViewModel() }
    remember(editSettingsScreenViewModel) {
      // storeSettings reads the application view model back from here and casts it to
      // ApplicationViewModel, so this value must be set before anything calls it.
      editSettingsScreenViewModel.viewModel.value = viewModel
      editSettingsScreenViewModel.currentName.value = viewModel.currentConfig.name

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

  @Composable
  private fun editSettingsScreenDetails(viewModel: StateViewModel) {
    HeadLine("Application Settings")

    LazyColumn {
      item {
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
        // Besides the editing model, this item gets the SettingsState instance itself.
        SettingsItem15(this@SettingsState, viewModel)
      }
    }
  }

  /**
   * Replaces currentConfig with a copy. Fields not listed keep their old values. Every `as` cast
   * fails at runtime if a field holds another type or null. Theme is rebuilt with only
   * sidebarBackground, read from the application view model's live theme value rather than from
   * the editing model. Each float channel (0..1) is multiplied by 255 and truncated, so 0.5
   * becomes 127 and 1.0 becomes 255. The new config is assigned before persistConfig runs. The
   * switch to StartState comes last, after the message is added.
   */
  protected fun storeSettings(viewModel: StateViewModel) {
    (viewModel.viewModel.value as ApplicationViewModel).currentConfig = (viewModel.viewModel.value as ApplicationViewModel).currentConfig.copy(
            theme = Theme(
                    sidebarBackground = ColorDefinition(
                            (((viewModel.viewModel.value as ApplicationViewModel).theme_Sidebar_Background.value as Color).red * 255).toInt(),
                            (((viewModel.viewModel.value as ApplicationViewModel).theme_Sidebar_Background.value as Color).green * 255).toInt(),
                            (((viewModel.viewModel.value as ApplicationViewModel).theme_Sidebar_Background.value as Color).blue * 255).toInt(),
                            (((viewModel.viewModel.value as ApplicationViewModel).theme_Sidebar_Background.value as Color).alpha * 255).toInt()
                    )
            ),
            name = viewModel.currentName.value as String,

            usePHPStorm = viewModel.usePHPStorm.value as Boolean,
            pathToPHPStormBinary = viewModel.pathToPHPStormBinary.value as String,
            useIntelliJ = viewModel.useIntelliJ.value as Boolean,
            pathToIntelliJBinary = viewModel.pathToIntelliJBinary.value as String,
            useAndroidStudio = viewModel.useAndroidStudio.value as Boolean,
            pathToAndroidStudioBinary = viewModel.pathToAndroidStudioBinary.value as String,
            useRubyMine = viewModel.useRubyMine.value as Boolean,
            pathToRubyMineBinary = viewModel.pathToRubyMineBinary.value as String,
            useWebStorm = viewModel.useWebStorm.value as Boolean,
            pathToWebStormBinary = viewModel.pathToWebStormBinary.value as String,
            usePyCharm = viewModel.usePyCharm.value as Boolean,
            pathToPyCharmBinary = viewModel.pathToPyCharmBinary.value as String,
            useRustRover = viewModel.useRustRover.value as Boolean,
            pathToRustRoverBinary = viewModel.pathToRustRoverBinary.value as String,
            useGoLand = viewModel.useGoLand.value as Boolean,
            pathToGoLandBinary = viewModel.pathToGoLandBinary.value as String,
            useCLion = viewModel.useCLion.value as Boolean,
            pathToCLionBinary = viewModel.pathToCLionBinary.value as String,
            useRider = viewModel.useRider.value as Boolean,
            pathToRiderBinary = viewModel.pathToRiderBinary.value as String,
            useVSCode = viewModel.useVSCode.value as Boolean,
            pathToVSCodeBinary = viewModel.pathToVSCodeBinary.value as String
    )

    (viewModel.viewModel.value as ApplicationViewModel).persistConfig()
    (viewModel.viewModel.value as ApplicationViewModel).addMessage("settings stored")

    (viewModel.viewModel.value as ApplicationViewModel).applicationState = StartState()
  }
}
