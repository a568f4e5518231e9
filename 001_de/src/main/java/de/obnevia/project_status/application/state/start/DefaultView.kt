/*
 * Renders the start page as a filter bar followed by a lazy list with one card per group and a
 * final section for projects without a group. The checkbox and text field write straight into
 * shared globalViewModel state, and every project row in the list reads that state. No button
 * changes this view itself: each one passes a new state object to
 * globalViewModel.setApplicationState. Each group card sorts and filters its own projects and
 * records the identifier of every project it lists in shownProjects. The final section applies the
 * same filters and also skips any identifier recorded there.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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

/**
 * Composable that draws the whole start page from globalViewModel; the stateViewModel parameter is
 * not read anywhere in the body. shownProjects is created again on every composition of this
 * function and is captured by the lazy item lambdas below.
 */
@Composable
fun showStartPage(stateViewModel: StateViewModel) {

    // identifiers of projects already listed under a group
    val shownProjects = mutableListOf<String>()

    // Top bar holding the two filter controls and the three navigation buttons, spaced 10dp apart
    // and centred vertically.
    Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        // When checked, only projects whose isProjectClean() returns false are listed, in the
        // group cards and in the final section alike.
        LabelledCheckBox(globalViewModel.onlyDirty.value, { globalViewModel.onlyDirty.value = it }, "only dirty")
        ValueColumn {
            // Name filter: an empty value lets every project through, and any other value keeps
            // only projects whose name contains it as a substring (String.contains is
            // case-sensitive by default).
            TextField(
                value = globalViewModel.name.value,
                onValueChange = { globalViewModel.name.value = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("name") }
            )
        }
        // Navigation happens through globalViewModel.setApplicationState.
        Button(
            onClick = {
                globalViewModel.setApplicationState(AddGroupState())
            }, modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
        )
        {
            Text(text = "add group")
        }
        // Opens AddProjectState with no group, unlike the per-group add icon, which passes the
        // group of its card.
        Button(
            onClick = {
                globalViewModel.setApplicationState(AddProjectState())
            }, modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
        )
        {
            Text(text = "add project")
        }

        // The button labelled "search repo" switches to ProjectProposalListState.
        Button(
            onClick = {
                globalViewModel.setApplicationState(ProjectProposalListState())
            }, modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
        )
        {
            Text(text = "search repo")
        }
    }

    // Items are emitted in order: one for each entry in globalViewModel.groups, then one trailing
    // item for projects that have no group.
    LazyColumn {
        // Groups are listed in the order of globalViewModel.groups, and nesting is shown only
        // through the indent applied below.
        globalViewModel.groups.forEach { group ->
            item {
                AppCard(modifier = Modifier.padding(top = 20.dp, bottom = 20.dp)) {
                    // remember keeps a single DragAndDropTarget instance for this item across
                    // recompositions instead of building a new object each time.
                    val callback = remember {
                        object : DragAndDropTarget {
                            override fun onDrop(event: DragAndDropEvent): Boolean {
                                return true
                            }

                        }
                    }
                    // The start padding is parentCount() × 30dp, so a group with two parents is
                    // indented 60dp; shouldStartDragAndDrop returns true for every event.
                    Column(
                        modifier = Modifier
                            .dragAndDropTarget(
                                shouldStartDragAndDrop = { event ->
                                    true
                                },
                                target = callback)
                            .padding(start = (group.parentCount() * 30).dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Clicking the group path opens ShowGroupState, the same target as the
                        // Search icon below.
                        HeadLine(
                            group.path(),
                            modifier = Modifier.clickable {
                                globalViewModel.setApplicationState(ShowGroupState(group))
                            })

                        // Four icon buttons share one style: a white background, a 1dp black
                        // border and a size of buttonHeight × buttonWidth.
                        FlowRow(
                            horizontalArrangement = Arrangement.Center,
                            verticalArrangement = Arrangement.Center
                        ) {
                            // The content description includes the group path, so each card's
                            // icons carry distinct accessibility labels.
                            Icon(
                                Icons.Default.Edit, "edit group ${group.path()}", modifier = Modifier
                                    .clickable {
                                        globalViewModel.setApplicationState(EditGroupState(group))
                                    }
                                    .background(Color.White)
                                    .border(1.dp, Color.Black)
                                    .height(buttonHeight)
                                    .width(buttonWidth)
                                    .padding(0.dp),
                                tint = Color.Black
                            )

                            Icon(
                                Icons.Default.Search, "show group ${group.path()}", modifier = Modifier
                                    .clickable {
                                        globalViewModel.setApplicationState(ShowGroupState(group))
                                    }
                                    .background(Color.White)
                                    .border(1.dp, Color.Black)
                                    .height(buttonHeight)
                                    .width(buttonWidth)
                                    .padding(0.dp),
                                tint = Color.Black
                            )

                            // Passes this card's group to AddProjectState, whereas the top-bar
                            // button passes none.
                            Icon(
                                Icons.Default.AddCircle, "add project", modifier = Modifier
                                    .clickable {
                                        globalViewModel.setApplicationState(AddProjectState(group))
                                    }
                                    .background(Color.White)
                                    .border(1.dp, Color.Black)
                                    .height(buttonHeight)
                                    .width(buttonWidth)
                                    .padding(0.dp),
                                tint = Color.Black
                            )

                            // The only icon tinted red; clicking it opens DeleteGroupState for
                            // this group.
                            Icon(
                                Icons.Default.Delete, "delete group ${group.path()}", modifier = Modifier
                                    .clickable {
                                        globalViewModel.setApplicationState(DeleteGroupState(group))
                                    }
                                    .background(Color.White)
                                    .border(1.dp, Color.Black)
                                    .height(buttonHeight)
                                    .width(buttonWidth)
                                    .padding(0.dp),
                                tint = Color.Red
                            )

                        }

                        // This check and the next are complementary, so each card shows either the
                        // placeholder text or the project table.
                        if (group.projects.isEmpty()) {
                            Text("- no projects in group -")
                        }
                        if (group.projects.isNotEmpty()) {
                            // Sort state is remembered inside each group's item, so every card
                            // keeps its own column and direction, starting at NAME ascending.
                            val sortBy = remember {
                                mutableStateOf(SortBy.NAME)
                            }
                            val asc = remember {
                                mutableStateOf(true)
                            }

                            // The header receives the mutable states themselves; changing them
                            // recomposes this card with the new order.
                            ProjectRowHeader(sortBy, asc)
                            // Here orderProjects is given group.projects itself, while the final
                            // section hands it a copy.
                            orderProjects(group.projects, sortBy, asc)

                            // A project is listed only if both filters pass. For example, with
                            // onlyDirty checked and the name filter set to "api", a project must
                            // be not clean and have "api" in its name; with the box unchecked and
                            // the field empty, every project passes.
                            group.projects.forEach { project ->
                                if ((!globalViewModel.onlyDirty.value
                                            || !project.isProjectClean())
                                    && (globalViewModel.name.value == ""
                                            || project.name.contains(globalViewModel.name.value))
                                ) {
                                    // The !! operator throws if identifier is null, so every
                                    // project listed here must have one.
                                    shownProjects.add(project.identifier!!)
                                    ProjectRow(project)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Trailing item for projects with no group; it has its own sort header separate from those
        // in the group cards.
        item {
            // toMutableList makes a new list, so ordering this section does not reorder
            // globalViewModel.projects.
            val otherProjects = globalViewModel.projects.toMutableList()
            val sortBy = remember {
                mutableStateOf(SortBy.NAME)
            }
            val asc = remember {
                mutableStateOf(true)
            }
            ProjectRowHeader(sortBy, asc)
            orderProjects(otherProjects, sortBy, asc)
            // Only projects whose group is null are considered in this section.
            otherProjects.forEach { project ->
                if (project.group == null) {
                    // The !! operator throws for a grouped-less project that has no identifier, so
                    // such projects must carry one as well.
                    val identifier = project.identifier!!
                    // Identifiers already recorded by the group cards during this composition are
                    // skipped; after that, the same dirty and name filters as in the group cards
                    // apply.
                    if (!shownProjects.contains(identifier)
                        && (!globalViewModel.onlyDirty.value
                                || !project.isProjectClean())
                        && (globalViewModel.name.value == ""
                                || project.name.contains(globalViewModel.name.value))
                    ) {
                        ProjectRow(project)
                    }
                }
            }
        }
    }
}
