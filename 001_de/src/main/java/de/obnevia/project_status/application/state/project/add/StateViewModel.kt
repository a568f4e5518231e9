/*
 * Holds the project form's input as Compose states, so any change to name, path, group or the
 * found duplicate recomposes whatever reads it.
 */
package de.obnevia.project_status.application.state.project.add

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.model.Project

class StateViewModel : ViewModel() {

    var name: MutableState<String> = mutableStateOf("")
    var path: MutableState<String?> = mutableStateOf(null)
    var group: MutableState<Group?> = mutableStateOf(null)
    /**
     * Null unless another project already uses the picked path; PickProjectDirectory resets it to
     * null before each search.
     */
    var existingProjectForSelectedPath: MutableState<Project?> = mutableStateOf(null)

}
