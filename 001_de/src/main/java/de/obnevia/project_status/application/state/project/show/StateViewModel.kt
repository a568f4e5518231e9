package de.obnevia.project_status.application.state.project.show

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class StateViewModel : ViewModel() {

    /**
     * Stays false until startRefresh sets it.
     */
    var refreshing = mutableStateOf(false)

    var historySearch = mutableStateOf("")

}
