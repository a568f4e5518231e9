/*
 * Holds the start screen's state as Compose mutable states, so composables reading them recompose
 * on change; onlyDirty starts true and name starts empty.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import de.obnevia.project_status.application.ApplicationViewModel

class StateViewModel : ViewModel() {
    var applicationViewModel = mutableStateOf(ApplicationViewModel())
    var onlyDirty = mutableStateOf(true)
    var name = mutableStateOf("")
}
