/*
 * Renders one group of projects as a screen state. It shows a heading indented by nesting depth, a
 * row of buttons that hand a new state to globalViewModel, the group's projects sorted by a
 * user-chosen column, and then each child group drawn recursively in the same way. One
 * StateViewModel per instance holds a refreshing flag that replaces the whole tree with "loading"
 * while it is true. Both show() and the examine button set this flag and clear it again 200 ms
 * later.
 */
package de.obnevia.project_status.application.state.group.show

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.ProjectRow
import de.obnevia.project_status.application.screen.component.ProjectRowHeader
import de.obnevia.project_status.application.screen.component.SortBy
import de.obnevia.project_status.application.screen.component.orderProjects
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.group.add.AddGroupState
import de.obnevia.project_status.application.state.group.delete.DeleteGroupState
import de.obnevia.project_status.application.state.group.edit.EditGroupState
import de.obnevia.project_status.application.state.project.add.AddProjectState
import de.obnevia.project_status.application.state.project.show.StateViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Only group is a constructor property, so equality and copy() consider the group alone;
 * stateViewModel is created fresh for every instance.
 */
data class ShowGroupState (
    var group: Group
    ) : StateInterface {

    val stateViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {
        // The flag is set before drawing, so the first frame of a newly shown state is "loading"
        // until the effect below clears it.
        stateViewModel.refreshing.value = true
        showGroup(group)

        //reset refreshing after small delay; keyed on this state's view model, so it runs again
        //when another group is shown in its place
        LaunchedEffect(stateViewModel) {
            delay(200)
            stateViewModel.refreshing.value = false
        }
    }

    @Composable
    fun showGroup(group: Group) {

        // Recursive calls for child groups check the same flag, so one flag hides or reveals the
        // whole nested tree.
        if (stateViewModel.refreshing.value) {
            Text("loading")
        } else {

            // The indent is parentCount() times 30 dp, added on top of the enclosing column's
            // padding when drawn as a child. A value of 2 gives 60 dp beyond whatever padding the
            // parent already applies.
            Column(
                    modifier = Modifier.padding(start = (group.parentCount() * 30).dp)
            ) {

                HeadLine(group.path())


                FlowRow {

                    //edit button
                    Button(
                            onClick = {
                                globalViewModel.setApplicationState(
                                    EditGroupState(
                                            group = group
                                    )
                                )
                            },
                    ) { Text(text = "edit group") }

                    //add project
                    Button(
                            onClick = {
                                globalViewModel.setApplicationState(
                                    AddProjectState(
                                            group = group
                                    )
                                )
                            }
                    ) { Text(text = "add project") }

                    //add group
                    Button(
                            onClick = {
                                globalViewModel.setApplicationState(
                                    AddGroupState(
                                            parent = group
                                    )
                                )
                            }
                    ) { Text(text = "add group") }

                    //parent group
                    group.parent?.let {
                        // This button is only present when the group has a parent; it opens a new
                        // show state for that parent.
                        Button(
                                onClick = {
                                    globalViewModel.setApplicationState(ShowGroupState(it))
                                }
                        ) { Text(text = "parent group") }
                    }

                    //delete group
                    Button(
                            onClick = {
                                globalViewModel.setApplicationState(DeleteGroupState(group))
                            }
                    ) { Text(text = "delete group") }

                    //examine group
                    Button(
                            onClick = {
                                stateViewModel.refreshing.value = true
                                stateViewModel.viewModelScope.launch {
                                    // Each project gets its own child coroutine, so examinations
                                    // run concurrently. The flag is cleared 200 ms after they are
                                    // started, whether or not they have finished.
                                    launch {
                                        group.projects.forEach {
                                            launch {
                                                globalViewModel.examineProject(it)
                                            }
                                        }
                                        delay(200)
                                        stateViewModel.refreshing.value = false
                                    }
                                }
                            }
                    ) { Text(text = "examine group") }
                }

                // remember ties these values to this call's position in the composition, so each
                // recursively drawn group keeps its own sort column and direction. The defaults
                // are NAME, ascending.
                val orderBy : MutableState<SortBy> = remember { mutableStateOf(SortBy.NAME) }
                val ascending : MutableState<Boolean> = remember { mutableStateOf(true) }

                // Projects
                if (group.projects.size == 0) {
                    Text("no projects")
                } else {
                    ProjectRowHeader(orderBy, ascending)
                }
                // Ordering runs on every recomposition with the current choice, so a change from
                // the header's controls is reflected in the rows drawn next.
                orderProjects(group.projects, orderBy, ascending)
                group.projects.forEach { project ->
                    ProjectRow(project)
                }

                //show children
                group.children.forEach {
                    // Recursion ends at groups whose children list is empty.
                    showGroup(it)
                }
            }
        }
    }

}
