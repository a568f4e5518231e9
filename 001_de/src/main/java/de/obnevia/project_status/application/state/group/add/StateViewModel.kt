package de.obnevia.project_status.application.state.group.add

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import de.obnevia.project_status.application.model.Group

/**
 * Form values of AddGroupState: the group name and the chosen parent group (null for a main group).
 */
class StateViewModel : ViewModel() {

    var name = mutableStateOf("")

    var parent = mutableStateOf<Group?>(null)

}
