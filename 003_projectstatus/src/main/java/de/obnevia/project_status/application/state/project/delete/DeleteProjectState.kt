/*
 * Shows a confirmation card asking whether one project should be deleted, with three buttons that
 * act through the shared globalViewModel. Each click launches a coroutine in the view model's
 * viewModelScope, so the work runs there rather than in the click handler. The confirm button
 * deletes the project, posts a message and switches to StartState. The two buttons labelled
 * "cancel" leave the project untouched, one going to StartState and the other back to
 * ShowProjectState.
 */
package de.obnevia.project_status.application.state.project.delete

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.start.StartState
import de.obnevia.project_status.application.state.project.show.ShowProjectState
import kotlinx.coroutines.launch
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The project is read when the card is drawn and again when a button is clicked, so both use
 * whatever project holds at that moment.
 */
data class DeleteProjectState(var project: Project):StateInterface {

    @Composable
    @Preview
    override fun show() {
        AppCard() {
            Column {
                // For a project named "Alpha" the headline reads "delete project Alpha?".
                HeadLine("delete project " + project.name+ "?")
                Text("do you really want to delete the project?")
                Row {
                    Button(
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.Red,
                            contentColor = Color.White,
                        ),
                        onClick = {
                            globalViewModel.viewModelScope.launch {
                                // These three calls run in order within one coroutine, so the
                                // message and the switch to StartState come only after
                                // deleteProject returns.
                                globalViewModel.deleteProject(project)
                                globalViewModel.addMessage("project ${project.name} deleted")
                                globalViewModel.setApplicationState(StartState())
                            }
                        },
                    ) { Text("yes") }
                    // Returns to StartState without changing anything.
                    Button(
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.Green,
                            contentColor = Color.Black,
                        ),
                        onClick = {
                            globalViewModel.viewModelScope.launch {
                                globalViewModel.setApplicationState(StartState())
                            }
                        }
                    ) { Text("cancel") }
                    // Returns to ShowProjectState for the same project, so the user lands back on
                    // that project's view.
                    Button(
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.Green,
                            contentColor = Color.Black,
                        ),
                        onClick = {
                            globalViewModel.viewModelScope.launch {
                                globalViewModel.setApplicationState(
                                    ShowProjectState(project)
                                )
                            }
                        }
                    ) { Text("cancel") }
                }
            }
        }
    }

}
