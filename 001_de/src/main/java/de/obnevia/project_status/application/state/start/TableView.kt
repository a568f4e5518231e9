/*
 * Renders the start screen's project overview: a filter card, a table of projects and, when any
 * exist, a card of groups that hold no projects. The sort column and direction live in remembered
 * state inside this composable. Clicking a header title changes that state, and the next
 * recomposition re-sorts a fresh copy of the global project list. While the lazy list is built,
 * projects are dropped according to the filter values held in globalViewModel. Clicking a row, a
 * group cell or a group entry replaces globalViewModel.applicationState with a project or group
 * view state.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.SortBy
import de.obnevia.project_status.application.screen.component.openProjectButtons
import de.obnevia.project_status.application.screen.component.orderProjects
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.project.show.ShowProjectState

@Composable
fun table(stateViewModel: StateViewModel) {

    // The header row and every project row share these weights, so their columns line up. Together
    // they add up to 1.0 (0.05 + 0.15 + 0.1 + 0.15 + 0.1 + 0.15 + 0.3).
    val weightState: Float = 0.05f
    val weightGroup: Float = 0.15f
    val weightName: Float = 0.1f
    val weightPath: Float = 0.15f
    val weightBranch: Float = 0.1f
    val weightUser: Float = 0.15f
    val weightActions: Float = 0.3f

    // Remembered so the sort choice survives recomposition. The table starts sorted by name in
    // ascending order.
    val orderBy = remember { mutableStateOf(SortBy.NAME) }
    val ascending = remember { mutableStateOf(true) }
    // A new list is copied from the global projects on every recomposition, so reordering it does
    // not reorder globalViewModel.projects itself.
    val projects = globalViewModel.projects.toMutableList()


    Card(elevation = 2.dp) { filter() }


    Card(modifier = Modifier.padding(top = 20.dp)) {

        Row(modifier = Modifier.height(60.dp).padding(bottom = 10.dp).fillMaxWidth()) {
            // Every sortable header follows the same rule. Clicking the active column flips the
            // direction, and clicking another column selects it in ascending order. For example,
            // with Name ascending, a click on Name gives Name descending, and a following click on
            // Group gives Group ascending.
            Column(
                Modifier.weight(weightState).padding(start = 10.dp)
                    .clickable {
                        if (orderBy.value == SortBy.STATE) {
                            ascending.value = !ascending.value
                        } else {
                            ascending.value = true
                        }
                        orderBy.value = SortBy.STATE
                    }
            ) {
                var text = "State"
                var active = false
                if (orderBy.value == SortBy.STATE) {
                    active = true
                    // Only the active column gets a marker, and the marker differs between
                    // ascending and descending.
                    text += if (ascending.value) " " + '\u2191' else " " + '\u2193'
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }
            Column(
                Modifier.weight(weightGroup).padding(start = 10.dp)
                    .clickable {
                        if (orderBy.value == SortBy.GROUP) {
                            ascending.value = !ascending.value
                        } else {
                            ascending.value = true
                        }
                        orderBy.value = SortBy.GROUP
                    }
            ) {
                var text = "Group"
                var active = false
                if (orderBy.value == SortBy.GROUP) {
                    active = true
                    text += if (ascending.value) " " + '\u2191' else " " + '\u2193'
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }
            Column(
                Modifier.weight(weightName).padding(start = 10.dp)
                    .clickable {
                        if (orderBy.value == SortBy.NAME) {
                            ascending.value = !ascending.value
                        } else {
                            ascending.value = true
                        }
                        orderBy.value = SortBy.NAME
                    }
            ) {
                var text = "Name"
                var active = false
                if (orderBy.value == SortBy.NAME) {
                    active = true
                    text += if (ascending.value) " " + '\u2191' else " " + '\u2193'
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }
            Column(
                Modifier.weight(weightPath).padding(start = 10.dp)
                    .clickable {
                        if (orderBy.value == SortBy.PATH) {
                            ascending.value = !ascending.value
                        } else {
                            ascending.value = true
                        }
                        orderBy.value = SortBy.PATH
                    }
            ) {
                var text = "Path"
                var active = false
                if (orderBy.value == SortBy.PATH) {
                    active = true
                    text += if (ascending.value) " " + '\u2191' else " " + '\u2193'
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }
            Column(
                Modifier.weight(weightBranch).padding(start = 10.dp)
                    .clickable {
                        if (orderBy.value == SortBy.CURRENT_BRANCH) {
                            ascending.value = !ascending.value
                        } else {
                            ascending.value = true
                        }
                        orderBy.value = SortBy.CURRENT_BRANCH
                    }
            ) {
                var text = "Branch"
                var active = false
                if (orderBy.value == SortBy.CURRENT_BRANCH) {
                    active = true
                    text += if (ascending.value) " " + '\u2191' else " " + '\u2193'
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }
            Column(
                Modifier.weight(weightUser).padding(start = 10.dp)
                    .clickable {
                        if (orderBy.value == SortBy.USER) {
                            ascending.value = !ascending.value
                        } else {
                            ascending.value = true
                        }
                        orderBy.value = SortBy.USER
                    }
            ) {
                var text = "User"
                var active = false
                if (orderBy.value == SortBy.USER) {
                    active = true
                    text += if (ascending.value) " " + '\u2191' else " " + '\u2193'
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }
            // The Actions column has no click handler, so it cannot be used for sorting.
            Column(Modifier.weight(weightActions).padding(start = 10.dp)) {
                Text(text = "Actions", fontWeight = FontWeight.Bold)
            }
        }

        // The return value is discarded and projects is iterated next, so the rows follow whatever
        // order projects holds after this call. Sorting happens before filtering, and filtering
        // only removes entries.
        orderProjects(projects, orderBy, ascending)
        // Remembered so the scroll position is kept when sorting or filtering recomposes the
        // table.
        val columnScrollState = remember { LazyListState() }
        LazyColumn(
            state = columnScrollState,
            modifier = Modifier.padding(top = 40.dp).fillMaxWidth(),
        ) {
            // Filtering happens inside the list builder. Each project that passes every check
            // below becomes exactly one item, and any failed check skips it.
            for (project in projects) {
                // skip projects that do not match the active filters
                if (globalViewModel.onlyDirty.value && project.isProjectClean()) {
                    continue
                }

                // An empty name filter matches everything. Otherwise the project name must contain
                // the filter text, and the match is case-sensitive, so "core" matches "app-core"
                // but not "Core".
                if ("" != globalViewModel.name.value
                    && !project.name.contains(globalViewModel.name.value)
                ) {
                    continue
                }

                // The group filter has three cases. Null shows all projects. An empty string keeps
                // only projects without a group. Any other value keeps only projects whose group
                // identifier equals it, so "backend" drops both ungrouped projects and those in
                // other groups.
                if (globalViewModel.group.value != null) {
                    if ("" == globalViewModel.group.value && project.group != null) {
                        continue
                    }

                    if ("" != globalViewModel.group.value) {
                        if (project.group == null) {
                            continue
                        }
                        if (globalViewModel.group.value != project.group?.identifier) {
                            continue
                        }
                    }
                }

                // The user filter is compared with the user's display text. A project without a
                // user yields null, which never equals a non-null filter, so it is hidden.
                if (globalViewModel.user.value != null) {
                    if (globalViewModel.user.value != project.user?.display()) {
                        continue
                    }
                }

                item {
                    Row(modifier = Modifier.fillMaxWidth()
                        .clickable {
                            // A click anywhere on the row switches the application to this
                            // project's detail view.
                            globalViewModel.applicationState = ShowProjectState(project)
                        }) {
                        Column(Modifier.weight(weightState).padding(start = 10.dp)) {
                            StatusIcon(project)
                        }
                        Column(
                            Modifier.weight(weightGroup).padding(start = 10.dp)
                                .clickable(enabled = project.group != null) {
                                    globalViewModel.applicationState = ShowGroupState(project.group!!)
                                }) {
                            // Ungrouped projects show an empty group cell, while branch and user
                            // fall back to "-".
                            Text(text = project.group?.path() ?: "")
                        }
                        Column(Modifier.weight(weightName).padding(start = 10.dp)) {
                            Text(text = project.name)
                        }
                        Column(Modifier.weight(weightPath).padding(start = 10.dp)) {
                            Text(text = project.displayPath())
                        }
                        Column(Modifier.weight(weightBranch).padding(start = 10.dp)) {
                            Text(text = project.currentBranch ?: "-")
                        }
                        Column(Modifier.weight(weightUser).padding(start = 10.dp)) {
                            Text(text = project.user?.display() ?: "-")
                        }
                        Column(Modifier.weight(weightActions).padding(start = 10.dp)) {
                            Row {
                                openProjectButtons(project)
                            }
                        }
                    }
                }
            }
        }
    }

    // These groups are collected again on every recomposition by checking each group's own project
    // list. The filters above do not affect them.
    val groupsWithoutProject = ArrayList<Group>()
    for (group in globalViewModel.groups) {
        if (group.projects.isEmpty()) {
            groupsWithoutProject.add(group)
        }
    }
    // If there are no such groups, the card is left out entirely.
    if (groupsWithoutProject.isNotEmpty()) {
        Card(modifier = Modifier.padding(top = 20.dp)) {
            Column {
                HeadLine("groups without projects")
                Row {
                    for (group in groupsWithoutProject) {
                        // Each group is a separate clickable entry in one row, and a click opens
                        // that group's view.
                        Column (modifier = Modifier.clickable {
                            globalViewModel.applicationState = ShowGroupState(group)
                        }) {
                            Text(text = group.path())
                        }
                    }
                }
            }
        }
    }
}
