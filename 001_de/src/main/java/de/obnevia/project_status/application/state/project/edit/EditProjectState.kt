/*
 * Editing reuses the add-project screen: showing this state swaps the application state for an
 * AddProjectState carrying the project and its group.
 */
package de.obnevia.project_status.application.state.project.edit

import androidx.compose.runtime.Composable

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.project.add.AddProjectState

import org.jetbrains.compose.ui.tooling.preview.Preview

data class EditProjectState(var project: Project) : StateInterface {
    @Composable
    @Preview
    override fun show() {
        // Passing the project keeps the duplicate-path check from matching the project itself, and
        // the group sets where the directory picker starts.
        globalViewModel.setApplicationState(
            AddProjectState(
                group = project.group,
                project = project
            )
        )
    }
}
