/*
 * Renders the start screen's project table as three cards: a bar of filters and actions, a
 * sortable project list, and a card of groups that have no projects. The filter values live in the
 * StateViewModel passed in, so they outlast this composable, while the sort column and direction
 * are remembered locally and are lost when the composable leaves the composition. On each
 * recomposition the global project list is copied, the copy is ordered, and projects failing any
 * active filter are skipped before one row is emitted per remaining project. The action buttons
 * only switch the global application state to another screen and do not touch the list here.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.LabelledCheckBox
import de.obnevia.project_status.application.screen.component.SortBy
import de.obnevia.project_status.application.screen.component.ValueColumn
import de.obnevia.project_status.application.screen.component.ValueTextField
import de.obnevia.project_status.application.screen.component.orderProjects
import de.obnevia.project_status.application.state.group.add.AddGroupState
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.project.add.AddProjectState
import de.obnevia.project_status.application.state.project.proposal.ProjectProposalListState

/**
 * Emits its cards one after another without a wrapping layout, so the caller decides how they are
 * stacked. It reads projects and groups straight from globalViewModel. The opt-in is needed
 * because ExposedDropdownMenuBox is an experimental Material API.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun table(stateViewModel: StateViewModel) {

    // The weights add up to 1.0 (0.05 + 0.15 + 0.10 + 0.15 + 0.10 + 0.15 + 0.30). The same values
    // are passed to ProjectRowItem, so header cells and row cells line up; change both together.
    val weightState = 0.05f
    val weightGroup = 0.15f
    val weightName = 0.10f
    val weightPath = 0.15f
    val weightBranch = 0.10f
    val weightUser = 0.15f
    val weightActions = 0.30f

    // The list starts sorted by NAME, ascending. These two values are written by the header cells
    // and read by the ordering inside the list.
    val orderBy = remember { mutableStateOf(SortBy.NAME) }
    val ascending = remember { mutableStateOf(true) }

    // toMutableList builds a new list on every recomposition, so ordering it never reorders
    // globalViewModel.projects. The copy is taken out here and ordered inside the LazyColumn
    // below.
    val projects = globalViewModel.projects.toMutableList()

    Card(
        elevation = 2.dp,
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {

            // Keying remember on stateViewModel keeps the same setter lambda across
            // recompositions. A new lambda is made only if a different view model is passed in.
            LabelledCheckBox(
                stateViewModel.onlyDirty.value,
                remember(stateViewModel) { { stateViewModel.onlyDirty.value = it } },
                "only dirty"
            )

            ValueColumn {

                // The text entered here is matched as a substring of each project name. An empty
                // string turns the name filter off.
                ValueTextField(
                    stateViewModel.name.value,
                    remember(stateViewModel) { { stateViewModel.name.value = it } },
                    "name"
                )

            }

            // Each dropdown owns its own expanded flag. Because the flag is local, the reset
            // button does not touch it.
            val expandedGroupDropdown = remember { mutableStateOf(false) }
            ExposedDropdownMenuBox(
                expanded = expandedGroupDropdown.value,
                onExpandedChange = remember(expandedGroupDropdown) { {
                    // The value that onExpandedChange passes in is ignored and the flag is toggled
                    // instead. So a click on the field opens a closed menu and closes an open one.
                    expandedGroupDropdown.value = !expandedGroupDropdown.value
                } }
            ) {
                // The field is read-only and its onValueChange does nothing, so the group can only
                // be set from the menu. When no group filter is set (null), the field shows empty,
                // just as it does for the empty "without group" identifier.
                TextField(
                    value = stateViewModel.group.value ?: "",
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("group") }
                )
                ExposedDropdownMenu(
                    expanded = expandedGroupDropdown.value,
                    onDismissRequest = { expandedGroupDropdown.value = false }
                ) {
                    // an empty identifier selects the projects without group
                    DropdownMenuItem(onClick = {
                        stateViewModel.group.value = ""
                        expandedGroupDropdown.value = false
                    }) { Text("without group") }
                    // There is one entry per group in globalViewModel.groups. Each entry is
                    // labelled by the group's path but stores its identifier, which the list
                    // filter compares with project.group?.identifier.
                    for (group in globalViewModel.groups) {
                        DropdownMenuItem(onClick = {
                            stateViewModel.group.value = group.identifier
                            expandedGroupDropdown.value = false
                        }) { Text(group.path()) }
                    }
                }
            }

            val expandedUserDropdown = remember { mutableStateOf(false) }
            ExposedDropdownMenuBox(
                expanded = expandedUserDropdown.value,
                onExpandedChange = remember(expandedUserDropdown) { {
                    expandedUserDropdown.value = !expandedUserDropdown.value
                } }
            ) {
                TextField(
                    value = stateViewModel.user.value ?: "",
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("user") }
                )
                ExposedDropdownMenu(
                    expanded = expandedUserDropdown.value,
                    onDismissRequest = { expandedUserDropdown.value = false }
                ) {
                    // mapNotNull drops projects that have no user, and distinct removes repeated
                    // names while keeping the order they were first seen. For example, users A,
                    // null, B, A give the entries A and B. There is no entry that picks projects
                    // without a user.
                    for (user in globalViewModel.projects.mapNotNull { it.user?.display() }.distinct()) {
                        DropdownMenuItem(onClick = {
                            stateViewModel.user.value = user
                            expandedUserDropdown.value = false
                        }) { Text(user) }
                    }
                }
            }

            // Sets all four filters back to their "off" values: null for user and group, an empty
            // name and an unchecked dirty box. The sort column and direction stay as they are.
            Button(
                onClick = remember(stateViewModel) { {
                    stateViewModel.user.value = null
                    stateViewModel.group.value = null
                    stateViewModel.name.value = ""
                    stateViewModel.onlyDirty.value = false
                } },
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
            ) { Icon(
                imageVector = Icons.Filled.Refresh,
                contentDescription = "reset filter",
                modifier = Modifier.size(24.dp)
            ) }

            // This button and the two after it replace the global application state. Their lambdas
            // are remembered without keys because globalViewModel is not a parameter of this
            // function.
            Button(
                onClick = remember { { globalViewModel.setApplicationState(AddGroupState()) } },
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
            ) { Icon(
                imageVector = Icons.Filled.GroupAdd,
                contentDescription = "add group",
                modifier = Modifier.size(24.dp)
            ) }

            Button(
                onClick = remember { { globalViewModel.setApplicationState(AddProjectState()) } },
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
            ) { Icon(
                imageVector = Icons.Filled.CreateNewFolder,
                contentDescription = "add project",
                modifier = Modifier.size(24.dp)
            ) }

            Button(
                onClick = remember { { globalViewModel.setApplicationState(ProjectProposalListState()) } },
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
            ) { Icon(
                imageVector = Icons.Filled.ListAlt,
                contentDescription = "project proposals",
                modifier = Modifier.size(24.dp)
            ) }
        }
    }

    Card(
        modifier = Modifier.padding(top = 20.dp),
    ) {

        Row(
            modifier = Modifier
                .height(60.dp)
                .padding(bottom = 10.dp)
                .fillMaxWidth()
        ) {

            // Every sortable header follows the same rule. Clicking the column already in use
            // flips the direction, while clicking another column makes it the sort column in
            // ascending order. For example, from Name ascending, a click on Name gives Name
            // descending, and a later click on Path gives Path ascending.
            Column(modifier = Modifier
                .weight(weightState)
                .padding(start = 10.dp)
                .clickable {
                    // Both values are state, so the list is ordered with the new column and
                    // direction on the next recomposition.
                    if (SortBy.STATE == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.STATE
                }) {
                // Only the active sort column gets an arrow after its label: up for ascending,
                // down for descending.
                var text = "State"
                var active = false
                if (orderBy.value == SortBy.STATE) {
                    active = true
                    text = if (ascending.value) {
                        "$text \u2191"
                    } else {
                        "$text \u2193"
                    }
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }

            Column(modifier = Modifier
                .weight(weightGroup)
                .padding(start = 10.dp)
                .clickable {
                    if (SortBy.GROUP == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.GROUP
                }) {
                var text = "Group"
                var active = false
                if (orderBy.value == SortBy.GROUP) {
                    active = true
                    text = if (ascending.value) {
                        "$text \u2191"
                    } else {
                        "$text \u2193"
                    }
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }

            Column(modifier = Modifier
                .weight(weightName)
                .padding(start = 10.dp)
                .clickable {
                    if (SortBy.NAME == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.NAME
                }) {
                var text = "Name"
                var active = false
                if (orderBy.value == SortBy.NAME) {
                    active = true
                    text = if (ascending.value) {
                        "$text \u2191"
                    } else {
                        "$text \u2193"
                    }
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }

            Column(modifier = Modifier
                .weight(weightPath)
                .padding(start = 10.dp)
                .clickable {
                    if (SortBy.PATH == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.PATH
                }) {
                var text = "Path"
                var active = false
                if (orderBy.value == SortBy.PATH) {
                    active = true
                    text = if (ascending.value) {
                        "$text \u2191"
                    } else {
                        "$text \u2193"
                    }
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }

            Column(modifier = Modifier
                .weight(weightBranch)
                .padding(start = 10.dp)
                .clickable {
                    // CURRENT_BRANCH is the SortBy value behind the column labelled Branch.
                    if (SortBy.CURRENT_BRANCH == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.CURRENT_BRANCH
                }) {
                var text = "Branch"
                var active = false
                if (orderBy.value == SortBy.CURRENT_BRANCH) {
                    active = true
                    text = if (ascending.value) {
                        "$text \u2191"
                    } else {
                        "$text \u2193"
                    }
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }

            Column(modifier = Modifier
                .weight(weightUser)
                .padding(start = 10.dp)
                .clickable {
                    if (SortBy.USER == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.USER
                }) {
                var text = "User"
                var active = false
                if (orderBy.value == SortBy.USER) {
                    active = true
                    text = if (ascending.value) {
                        "$text \u2191"
                    } else {
                        "$text \u2193"
                    }
                }
                Text(text = text, fontWeight = FontWeight.Bold)
            }

            // The Actions header has no click handler, so it can never become the sort column.
            Column(modifier = Modifier
                .weight(weightActions)
                .padding(start = 10.dp)) {
                Text(text = "Actions", fontWeight = FontWeight.Bold)
            }
        }

        // Remembering the LazyListState keeps the scroll position across the recompositions caused
        // by filter or sort changes.
        val listState = remember { LazyListState() }

        // The header row and this list are both direct children of the card, with no Column
        // between them. The 40.dp top padding offsets the list's rows from the top edge of the
        // card.
        LazyColumn(
            modifier = Modifier
                .padding(top = 40.dp)
                .fillMaxWidth(),
            state = listState
        ) {
            // Sorting happens before filtering, and the loop below keeps the sorted order. The
            // columns and direction come from the header state above; sorting in here lets the
            // list read them, so it is rebuilt when they change.
            orderProjects(projects, orderBy, ascending)
            for (project in projects) {
                // skip projects not matching the current filters
                if (stateViewModel.onlyDirty.value && project.isProjectClean()) continue
                // String.contains is case-sensitive by default, so the filter "core" matches
                // "mycore-lib" but not "Core".
                if ("" != stateViewModel.name.value && !project.name.contains(stateViewModel.name.value)) continue
                // A null group means no group filter, so both checks below are skipped and every
                // project passes this step.
                if (stateViewModel.group.value != null) {
                    // The empty identifier set by "without group" keeps only projects whose group
                    // is null.
                    if ("" == stateViewModel.group.value && project.group != null) continue
                    // Any other value keeps only projects whose group identifier equals it.
                    // Projects without a group are always dropped in this case.
                    if ("" != stateViewModel.group.value && (project.group == null || stateViewModel.group.value != project.group?.identifier)) continue
                }
                // The comparison uses the same display string the user dropdown offers, so users
                // with identical display text are not told apart. A project without a user fails
                // any set user filter, because its null never equals the chosen string.
                if (stateViewModel.user.value != null && stateViewModel.user.value != project.user?.display()) continue

                // Each project that passes becomes its own lazy item, and the result of
                // ProjectRowItem is invoked with the item scope as receiver. The items are given
                // no key, so they are identified by their position in the list.
                item { ProjectRowItem(project, weightState, weightGroup, weightName, weightPath, weightBranch, weightUser, weightActions)(this) }
            }
        }
    }

    // Groups are collected from globalViewModel.groups whether or not the filters above are set,
    // and only those whose projects list is empty are kept. When none are found, the card below is
    // not shown.
    val groupsWithoutProject = ArrayList<Group>()
    for (group in globalViewModel.groups) {
        if (group.projects.isEmpty()) groupsWithoutProject.add(group)
    }
    if (groupsWithoutProject.isNotEmpty()) {

        Card(
            modifier = Modifier.padding(top = 20.dp),
        ) {

            Column {

                HeadLine("groups without projects")

                Row {
                    for (group in groupsWithoutProject) {
                        // Keying remember on group keeps one click lambda per group. A click
                        // switches the application state to ShowGroupState for that group.
                        Column(modifier = Modifier.clickable(onClick = remember(group) { {
                            globalViewModel.setApplicationState(ShowGroupState(group))
                        } })) {
                            // All such groups sit side by side in a single Row, labelled by their
                            // path, and the Row neither wraps nor scrolls.
                            Text(group.path())
                        }
                    }
                }
            }

        }
    }

}
