/*
 * Holds the proposal screen's data: a plain proposal list and a Compose-observable loading flag
 * that starts true.
 */
package de.obnevia.project_status.application.state.project.proposal

import androidx.compose.runtime.mutableStateOf

import de.obnevia.project_status.application.model.ProjectProposal

class StateViewModel {

    var proposalList: List<ProjectProposal> = mutableListOf()

    var loading = mutableStateOf(true)
}
