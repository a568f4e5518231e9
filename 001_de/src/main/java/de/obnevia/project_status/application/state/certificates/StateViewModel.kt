/*
 * Holds certificate state as Compose state values, starting with no loading flag, an empty new URL
 * and ascending URL sort.
 */
package de.obnevia.project_status.application.state.certificates

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class StateViewModel : ViewModel() {

    var loading = mutableStateOf<Boolean?>(null)
    /**
     * Plain list, not Compose state, so editing it does not by itself trigger recomposition.
     */
    var results = mutableListOf<CertResult>()
    var newUrl = mutableStateOf("")
    var sortBy = mutableStateOf(SortBy.URL)
    var sortByAscending = mutableStateOf(true)
    var addErrorMessage = mutableStateOf<String?>(null)
    var addErrorMessages = mutableListOf<String>()
    var addSuccessMessage = mutableStateOf<String?>(null)
    var addSuccessMessages = mutableListOf<String>()

}
