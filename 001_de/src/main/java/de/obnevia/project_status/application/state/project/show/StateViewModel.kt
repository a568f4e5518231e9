package de.obnevia.project_status.application.state.project.show

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class StateViewModel : ViewModel() {

    /**
     * Stays false until startRefresh sets it.
     */
    var refreshing = mutableStateOf(false)

    var historySearch = mutableStateOf("")

    /**
     * Counts the examinations received for the shown project; the screen is built anew on each.
     */
    var examined = mutableStateOf(0)

}
