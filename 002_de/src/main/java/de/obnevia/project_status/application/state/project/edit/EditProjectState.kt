/*
 * Editing reuses the add-project form: showing this state immediately replaces the application
 * state with an AddProjectState holding the project and its group.
 */
package de.obnevia.project_status.application.state.project.edit

import androidx.compose.runtime.Composable
import de.obnevia.project_status.application.ApplicationViewModel
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.project.add.AddProjectState
import org.jetbrains.compose.ui.tooling.preview.Preview

data class EditProjectState(
    var project: Project
) : StateInterface {
    @Composable
    @Preview
    override fun show(
        viewModel: ApplicationViewModel
    ) {
        // This runs during composition and emits no UI of its own, so the next composition draws
        // the add-project form.
        viewModel.setApplicationState(
            AddProjectState(
                group = project.group,
                project = project
            )
        )
    }
}
