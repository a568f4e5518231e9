/*
 * Keeps the internet monitor's values as Compose MutableState inside a ViewModel, so composables
 * that read them recompose on change and the values outlive configuration changes.
 */
package de.obnevia.project_status.application.state.internetMonitor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import de.obnevia.project_status.application.ApplicationViewModel
import de.obnevia.project_status.application.model.PingResult

class StateViewModel : ViewModel() {
    var applicationViewModel: MutableState<ApplicationViewModel> = mutableStateOf(ApplicationViewModel())

    var showPingItems = mutableStateOf(50)
    var showLastPingItems = mutableStateOf(10)

    var released = mutableStateOf(true)
    var connected = mutableStateOf(false)
    /**
     * These start as null rather than empty strings, so an unset value stays distinguishable from
     * an empty one.
     */
    var publicIp: MutableState<String?> = mutableStateOf(null)
    var localIp: MutableState<String?> = mutableStateOf(null)
    var hostName: MutableState<String?> = mutableStateOf(null)
    /**
     * A plain ArrayList, not snapshot state, so adding results does not by itself trigger
     * recomposition.
     */
    var pingResults: MutableList<PingResult> = arrayListOf()
    var downloadSpeed: MutableState<Double?> = mutableStateOf(null)
    var uploadSpeed: MutableState<Double?> = mutableStateOf(null)
    var testingSpeed: MutableState<Boolean> = mutableStateOf(false)
}
