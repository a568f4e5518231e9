/*
 * Renders the start screen: a filter bar with a dirty-only checkbox, a name field and buttons that
 * open the add-group, add-project and proposal-list states, then a lazy list with one card per
 * group and a closing block for projects outside any group. The filter values live in the
 * StateViewModel, so editing them recomposes the list. Each card filters and sorts its group's
 * projects and records the identifiers it shows in shownProjects. The closing block skips those
 * identifiers and every project that has a group. All navigation works by passing a new state
 * object to globalViewModel.setApplicationState.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.LabelledCheckBox
import de.obnevia.project_status.application.screen.component.ProjectRow
import de.obnevia.project_status.application.screen.component.ProjectRowHeader
import de.obnevia.project_status.application.screen.component.SortBy
import de.obnevia.project_status.application.screen.component.ValueColumn
import de.obnevia.project_status.application.screen.component.buttonHeight
import de.obnevia.project_status.application.screen.component.buttonWidth
import de.obnevia.project_status.application.screen.component.orderProjects
import de.obnevia.project_status.application.state.group.add.AddGroupState
import de.obnevia.project_status.application.state.group.delete.DeleteGroupState
import de.obnevia.project_status.application.state.group.edit.EditGroupState
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.project.add.AddProjectState
import de.obnevia.project_status.application.state.project.proposal.ProjectProposalListState

@Composable
fun showStartPage(stateViewModel: StateViewModel) {
    // A plain list, not remembered state, so it starts empty on every composition of this
    // function; group cards add the identifiers they show and the trailing item reads it to skip
    // projects already listed.
    val shownProjects = mutableListOf<String>()
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Writes onlyDirty; while it is true, only projects whose isProjectClean() returns false
        // pass the row filter below.
        LabelledCheckBox(
            stateViewModel.onlyDirty.value,
            { stateViewModel.onlyDirty.value = it },
            "only dirty"
        )
        ValueColumn {
            // Name filter: an empty value disables it, otherwise a project is kept only if its
            // name contains the text, a case-sensitive substring match under Kotlin's default
            // contains.
            TextField(value = stateViewModel.name.value, onValueChange = { stateViewModel.name.value = it }, modifier = Modifier.fillMaxWidth(), placeholder = { Text("name") })
        }
        // These toolbar actions replace the whole application state; this AddProjectState gets no
        // group, unlike the per-group add icon further down.
        Button(onClick = {
            globalViewModel.setApplicationState(AddGroupState())
        }, modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)) {
            Text("+ GROUP")
        }
        Button(onClick = {
            globalViewModel.setApplicationState(AddProjectState())
        }, modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)) {
            Text("+ PROJECT")
        }
        Button(onClick = {
            globalViewModel.setApplicationState(ProjectProposalListState())
        }, modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)) {
            Text("~ PROPOSAL")
        }
    }
    LazyColumn {
        // One lazy item per group, in the order of globalViewModel.groups.
        globalViewModel.groups.forEach { group ->
            item {
                AppCard(modifier = Modifier.padding(top = 20.dp, bottom = 20.dp)) {
                    // remember keeps the same target object across recompositions of this card;
                    // onDrop reports each drop as handled without changing any data.
                    val dragDropCallback = remember {
                        object : DragAndDropTarget {
                            override fun onDrop(event: DragAndDropEvent): Boolean {
                                return true
                            }
                        }
                    }
                    // The shouldStartDragAndDrop lambda returns true, so this column accepts any
                    // drag session; the start padding nests sub-groups, e.g. a group with two
                    // parents is indented by 2 * 30 = 60 dp.
                    Column(
                        modifier = Modifier.dragAndDropTarget({ true }, dragDropCallback)
                            .padding(start = (group.parentCount() * 30).dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Clicking the path heading opens the same ShowGroupState as the search
                        // icon below.
                        HeadLine(group.path(), Modifier.clickable {
                            globalViewModel.setApplicationState(
                                ShowGroupState(
                                    group
                                )
                            )
                        })
                        // Four icon buttons of the same size (buttonHeight by buttonWidth) for
                        // edit, show, add project and delete; only the delete icon is tinted red.
                        FlowRow(horizontalArrangement = Arrangement.Center, verticalArrangement = Arrangement.Center) {
                            Icon(
                                modifier = Modifier
                                    .clickable {
                                        globalViewModel.setApplicationState(EditGroupState(group))
                                    }
                                    .background(Color.White).border(1.dp, Color.Black)
                                    .height(buttonHeight).width(buttonWidth).padding(0.dp),
                                tint = Color.Black,
                                imageVector = Icons.Default.Edit,
                                contentDescription = "edit group ${group.path()}"
                            )
                            Icon(
                                modifier = Modifier
                                    .clickable {
                                        globalViewModel.setApplicationState(ShowGroupState(group))
                                    }
                                    .background(Color.White).border(1.dp, Color.Black)
                                    .height(buttonHeight).width(buttonWidth).padding(0.dp),
                                tint = Color.Black,
                                imageVector = Icons.Default.Search,
                                contentDescription = "show group ${group.path()}"
                            )
                            Icon(
                                modifier = Modifier
                                    .clickable {
                                        // Passing the group to AddProjectState, unlike the toolbar
                                        // button, ties the new project to this group.
                                        globalViewModel.setApplicationState(AddProjectState(group))
                                    }
                                    .background(Color.White).border(1.dp, Color.Black)
                                    .height(buttonHeight).width(buttonWidth).padding(0.dp),
                                tint = Color.Black,
                                imageVector = Icons.Default.AddCircle,
                                contentDescription = "add project"
                            )
                            Icon(
                                modifier = Modifier
                                    .clickable {
                                        globalViewModel.setApplicationState(DeleteGroupState(group))
                                    }
                                    .background(Color.White).border(1.dp, Color.Black)
                                    .height(buttonHeight).width(buttonWidth).padding(0.dp),
                                tint = Color.Red,
                                imageVector = Icons.Default.Delete,
                                contentDescription = "delete group ${group.path()}"
                            )
                        }
                        // This check and the next one exclude each other, so a card shows either
                        // the placeholder text or the header with rows.
                        if (group.projects.isEmpty()) {
                            Text("- no projects in group -")
                        }
                        if (group.projects.isNotEmpty()) {
                            // Sort column and direction are remembered per card, so each group
                            // keeps its own ordering; both start as name, ascending.
                            val orderBy = remember { mutableStateOf(SortBy.NAME) }
                            val ascending = remember { mutableStateOf(true) }
                            ProjectRowHeader(orderBy, ascending)
                            // Ordering is applied to the group's list before the rows are emitted,
                            // so the rows follow the header selection.
                            orderProjects(group.projects, orderBy, ascending)
                            group.projects.forEach { project ->
                                if ((!stateViewModel.onlyDirty.value || !project.isProjectClean()) && ("" == stateViewModel.name.value || project.name.contains(stateViewModel.name.value))) {
                                    shownProjects.add(project.identifier!!)
                                    ProjectRow(project)
                                }
                            }
                        }
                    }
                }
            }
        }
        item {
            // Ordering works on this copy, so the sort chosen here never reorders
            // globalViewModel.projects itself.
            val otherProjects = globalViewModel.projects.toMutableList()
            // A separate remembered sort state for the ungrouped block, independent of every group
            // card.
            val orderBy = remember { mutableStateOf(SortBy.NAME) }
            val ascending = remember { mutableStateOf(true) }
            ProjectRowHeader(orderBy, ascending)
            orderProjects(otherProjects, orderBy, ascending)
            otherProjects.forEach { project ->
                if (project.group != null) return@forEach
                // Skips identifiers already added by a group card; the !! throws on a project
                // without an identifier.
                if (project.identifier!! in shownProjects) return@forEach
                // Same dirty and name filter as in the group cards, so both parts of the list
                // react alike to the toolbar.
                if ((!stateViewModel.onlyDirty.value || !project.isProjectClean()) && ("" == stateViewModel.name.value || project.name.contains(
                        stateViewModel.name.value
                    ))
                ) {
                    ProjectRow(project)
                }
            }
        }
    }
}
