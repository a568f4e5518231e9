package de.obnevia.project_status.application.state.settings

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * Settings state lives in Compose MutableState holders, so composables reading .value recompose
 * when it changes.
 */
class StateViewModel : ViewModel()
{
    /**
     * Update through .value; assigning a new holder to these vars is not tracked by Compose.
     */
    var name = mutableStateOf("")
    var projectListMode = mutableStateOf("")

    var newUserName = mutableStateOf("")
    var newUserEmail = mutableStateOf("")

    // IDE's
    // php storm
    var usePHPStorm = mutableStateOf(false)
    /**
     * Flag and path are independent; nothing here requires a path when the flag is true.
     */
    var pathToPHPStormBinary = mutableStateOf("")
    // intelliJ
    var useIntelliJ = mutableStateOf(false)
    var pathToIntelliJBinary = mutableStateOf("")
    // android studio
    var useAndroidStudio = mutableStateOf(false)
    var pathToAndroidStudioBinary = mutableStateOf("")
    // rubymine
    var useRubyMine = mutableStateOf(false)
    var pathToRubyMineBinary = mutableStateOf("")
    // webstorm
    var useWebStorm = mutableStateOf(false)
    var pathToWebStormBinary = mutableStateOf("")
    // pycharm
    var usePyCharm = mutableStateOf(false)
    var pathToPyCharmBinary = mutableStateOf("")
    // rustrover
    var useRustRover = mutableStateOf(false)
    var pathToRustRoverBinary = mutableStateOf("")
    // goland
    var useGoLand = mutableStateOf(false)
    var pathToGoLandBinary = mutableStateOf("")
    // clion
    var useCLion = mutableStateOf(false)
    var pathToCLionBinary = mutableStateOf("")
    // riderdotnet
    var useRider = mutableStateOf(false)
    var pathToRiderBinary = mutableStateOf("")
    // visual studio code
    var useVSCode = mutableStateOf(false)
    var pathToVSCodeBinary = mutableStateOf("")
}
