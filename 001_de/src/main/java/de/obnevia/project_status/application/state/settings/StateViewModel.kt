/*
 * Holds editable settings-screen values as Compose MutableState fields inside a ViewModel, so
 * composables that read a value recompose when it is written. Every value starts as an empty
 * string or false, and nothing here loads or saves them.
 */
package de.obnevia.project_status.application.state.settings

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class StateViewModel : ViewModel()
{
    /**
     * Reads and writes go through .value, which Compose snapshots track.
     */
    var name = mutableStateOf("")
    var projectListMode = mutableStateOf("")

    /**
     * Input for a user being added; both fields start empty, so an untouched form yields two empty
     * strings.
     */
    var newUserName = mutableStateOf("")
    var newUserEmail = mutableStateOf("")

    // IDE's (nullable, as in the config, which may hold null for them)
    // php storm
    var usePHPStorm = mutableStateOf<Boolean?>(false)
    /**
     * Each IDE pairs a use flag with a binary path; the type parameters permit null, but the
     * initial values are false and an empty string.
     */
    var pathToPHPStormBinary = mutableStateOf<String?>("")
    // intelliJ
    var useIntelliJ = mutableStateOf<Boolean?>(false)
    var pathToIntelliJBinary = mutableStateOf<String?>("")
    // android studio
    var useAndroidStudio = mutableStateOf<Boolean?>(false)
    var pathToAndroidStudioBinary = mutableStateOf<String?>("")
    // rubymine
    var useRubyMine = mutableStateOf<Boolean?>(false)
    var pathToRubyMineBinary = mutableStateOf<String?>("")
    // webstorm
    var useWebStorm = mutableStateOf<Boolean?>(false)
    var pathToWebStormBinary = mutableStateOf<String?>("")
    // pycharm
    var usePyCharm = mutableStateOf<Boolean?>(false)
    var pathToPyCharmBinary = mutableStateOf<String?>("")
    // rustrover
    var useRustRover = mutableStateOf<Boolean?>(false)
    var pathToRustRoverBinary = mutableStateOf<String?>("")
    // goland
    var useGoLand = mutableStateOf<Boolean?>(false)
    var pathToGoLandBinary = mutableStateOf<String?>("")
    // clion
    var useCLion = mutableStateOf<Boolean?>(false)
    var pathToCLionBinary = mutableStateOf<String?>("")
    // riderdotnet
    var useRider = mutableStateOf<Boolean?>(false)
    var pathToRiderBinary = mutableStateOf<String?>("")
    // visual studio code
    var useVSCode = mutableStateOf<Boolean?>(false)
    var pathToVSCodeBinary = mutableStateOf<String?>("")
}
