/*
 * Holds the project-display screen's observable Compose state: an application view model, a
 * refresh flag starting false, and history search text.
 */
package de.obnevia.project_status.application.state.project.show

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import de.obnevia.project_status.application.ApplicationViewModel

class StateViewModel : ViewModel() {
    var applicationViewModel = mutableStateOf(ApplicationViewModel())
    var refreshing = mutableStateOf(false)
    var historySearch = mutableStateOf("")
}
