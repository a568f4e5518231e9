/*
 * Holds the project-proposal screen's state: a loading flag that starts true, the proposals, and
 * an application view model.
 */
package de.obnevia.project_status.application.state.project.proposal

import androidx.compose.runtime.mutableStateOf
import de.obnevia.project_status.application.ApplicationViewModel
import de.obnevia.project_status.application.model.ProjectProposal

class StateViewModel {
    var applicationViewModel = mutableStateOf(ApplicationViewModel())
    /**
     * A plain list rather than Compose state, so reassigning it alone does not trigger
     * recomposition.
     */
    var proposalList: List<ProjectProposal> = mutableListOf()
    var loading = mutableStateOf(true)
}
