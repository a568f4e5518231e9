/*
 * Holds the add-project form's inputs as MutableState: name starts empty, while path and group
 * start null until assigned.
 */
package de.obnevia.project_status.application.state.project.add

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import de.obnevia.project_status.application.ApplicationViewModel
import de.obnevia.project_status.application.model.Group

class StateViewModel : ViewModel() {
    /**
     * Each instance constructs its own ApplicationViewModel rather than receiving a shared one.
     */
    var applicationViewModel: MutableState<ApplicationViewModel> = mutableStateOf(ApplicationViewModel())
    var name = mutableStateOf<String>("")
    var path = mutableStateOf<String?>(null)
    var group: MutableState<Group?> = mutableStateOf(null)
}
