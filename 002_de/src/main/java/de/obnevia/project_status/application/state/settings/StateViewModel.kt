/*
 * Backs the settings screen with observable Compose values: the current name plus, for each of
 * eleven editors, an enable flag and a binary path. Every enable flag starts false. Each value is
 * a separate MutableState, so the screen can read and write one field without touching the others.
 */
package de.obnevia.project_status.application.state.settings

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import de.obnevia.project_status.application.ApplicationViewModel

class StateViewModel : ViewModel() {
    /**
     * Named viewModel here, while the other state holders call the same kind of field
     * applicationViewModel.
     */
    var viewModel = mutableStateOf(ApplicationViewModel())

    var currentName = mutableStateOf("")

    /**
     * Each use flag pairs with the path field right below it, so adding an editor means adding
     * both fields.
     */
    var usePHPStorm = mutableStateOf(false)
    var pathToPHPStormBinary = mutableStateOf("")

    var useIntelliJ = mutableStateOf(false)
    var pathToIntelliJBinary = mutableStateOf("")

    var useAndroidStudio = mutableStateOf(false)
    var pathToAndroidStudioBinary = mutableStateOf("")

    var useRubyMine = mutableStateOf(false)
    var pathToRubyMineBinary = mutableStateOf("")

    var useWebStorm = mutableStateOf(false)
    var pathToWebStormBinary = mutableStateOf("")

    var usePyCharm = mutableStateOf(false)
    var pathToPyCharmBinary = mutableStateOf("")

    var useRustRover = mutableStateOf(false)
    var pathToRustRoverBinary = mutableStateOf("")

    var useGoLand = mutableStateOf(false)
    var pathToGoLandBinary = mutableStateOf("")

    var useCLion = mutableStateOf(false)
    var pathToCLionBinary = mutableStateOf("")

    var useRider = mutableStateOf(false)
    var pathToRiderBinary = mutableStateOf("")

    var useVSCode = mutableStateOf(false)
    var pathToVSCodeBinary = mutableStateOf("")
}
