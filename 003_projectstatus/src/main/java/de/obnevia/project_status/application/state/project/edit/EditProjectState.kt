package de.obnevia.project_status.application.state.project.edit

import androidx.compose.runtime.Composable
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.project.add.AddProjectState
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * State for current project edit functionality
 * @param project project which should be edited
 */
data class EditProjectState(
    var project: Project
) : StateInterface {
    /**
     * Global show function
     */
    @Composable
    @Preview
    override fun show() {
        //now use the generic add project state
        globalViewModel.setApplicationState(
            state = AddProjectState(
                projectGroup = project.group, projectToEdit = project
            )
        )
    }
}
