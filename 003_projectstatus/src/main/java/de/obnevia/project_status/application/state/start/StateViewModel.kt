/*
 * Holds the start screen's filter values in Compose mutable state, so composables that read them
 * redraw when they change.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import de.obnevia.project_status.globalViewModel

class StateViewModel : ViewModel()
{
    var applicationViewModel = mutableStateOf(globalViewModel)
    /**
     * Defaults are off, an empty name, and null group and user.
     */
    var onlyDirty = mutableStateOf(false)
    var name = mutableStateOf("")
    var group = mutableStateOf<String?>(null)
    var user = mutableStateOf<String?>(null)
}
