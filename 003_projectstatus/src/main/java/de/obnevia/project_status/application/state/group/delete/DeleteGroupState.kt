/*
 * Renders a confirmation card for removing one group and sends each of its three buttons to a new
 * application state through the shared globalViewModel. Delete runs deleteGroup and then returns
 * to StartState. Back returns to StartState without changing data, and Edit opens ShowGroupState
 * for the same group. Each click starts a coroutine in the view model's scope, so that work is
 * bound to the view model's lifetime rather than to this composable.
 */
package de.obnevia.project_status.application.state.group.delete

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.start.StartState
import kotlinx.coroutines.launch
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Confirmation screen for deleting one group. Every button leaves it through
 * globalViewModel.setApplicationState.
 */
data class DeleteGroupState(var group: Group) : StateInterface {
    @Composable
    @Preview
    override fun show() {
        AppCard {
            Column {
                HeadLine("delete group ${group.path()}?")
                Text("All linked projects will not be deleted but will have no group.")
                Row {
                    // A red background with white text marks the destructive action, while the
                    // other two buttons share green with black text.
                    Button(
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.Red,
                            contentColor = Color.White
                        ),
                        onClick = {
                            globalViewModel.viewModelScope.launch {
                                // Both calls run in order inside one coroutine, so the switch to
                                // StartState happens only after deleteGroup returns; if
                                // deleteGroup throws, the switch is never reached.
                                globalViewModel.deleteGroup(group)
                                globalViewModel.setApplicationState(StartState())
                            }
                        },
                    ) {
                        Text("Delete")
                    }
                    Button(
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.Green,
                            contentColor = Color.Black
                        ),
                        onClick = {
                            globalViewModel.viewModelScope.launch {
                                // Back changes no data and only leaves for StartState, the same
                                // target a finished delete reaches.
                                globalViewModel.setApplicationState(StartState())
                            }
                        },
                    ) {
                        Text("Back")
                    }
                    Button(
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.Green,
                            contentColor = Color.Black
                        ),
                        onClick = {
                            globalViewModel.viewModelScope.launch {
                                // The same Group instance this state holds is handed on, so the
                                // next screen works on the group that was offered for deletion.
                                globalViewModel.setApplicationState(ShowGroupState(group))
                            }
                        },
                    ) {
                        Text("Edit")
                    }
                }
            }
        }
    }
}
