/*
 * Sorts a list of projects in place by a chosen column and direction, and draws projects as
 * clickable Compose cards under a clickable header. The header writes the shared orderBy and
 * ascending states, and orderProjects reads the same two states to reorder the list. Rows and
 * header use the same weight fields, so their columns line up. Clicking any row sets the global
 * view model's application state to show that project. The full row and the header both use the
 * open-button count: above five, the row moves its buttons to a line above its columns and the
 * header drops its actions column.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.state.project.show.ShowProjectState

/**
 * Column weights shared by ProjectRow and ProjectRowHeader; a column only lines up with its header
 * label if both use the same weight here.
 */
private var stateWeight = 0.5f
private var nameWeight = 1f
private var currentBranchWeight = 0.8f
private var userWeight = 1f
private var pathWeight = 0.8f
private var actionsWeight = 2f

/**
 * Reorders the given list in place. STATE, USER and CURRENT_BRANCH are built from buckets, and
 * every other key goes through a single comparator. An empty list stays empty in every case.
 */
fun orderProjects(
    projects: MutableList<Project>,
    orderBy: MutableState<SortBy>,
    ascending: MutableState<Boolean>
) {
    if (orderBy.value == SortBy.STATE) {

        val clean = mutableListOf<Project>()
        val dirty = mutableListOf<Project>()

        // Sorting by name first keeps name order inside each bucket, because forEach keeps list
        // order. Example: B dirty, A clean, C dirty become A, B, C, then clean=[A] and dirty=[B,
        // C].
        projects.sortBy { it.name }
        projects.forEach {
            if (it.isProjectClean()) {
                clean.add(it)
            } else {
                dirty.add(it)
            }
        }
        projects.clear()
        // Descending only swaps the two buckets and keeps names ascending inside them. The example
        // above yields A, B, C ascending and B, C, A descending.
        if (!ascending.value) {
            projects.addAll(dirty)
            projects.addAll(clean)
        } else {
            projects.addAll(clean)
            projects.addAll(dirty)
        }
    } else if (orderBy.value == SortBy.USER) {

        // Maps each username to its projects; a project without a user is filed under the empty
        // string.
        val userMap = mutableMapOf<String, MutableList<Project>>()

        // group by username, keeping the name order inside each group
        projects.sortBy { it.name }
        projects.forEach {
            userMap.getOrPut(it.user?.username ?: "") { mutableListOf() }.add(it)
        }

        var buckets = userMap.toList()
        // Buckets are ordered by plain string comparison of the username, so the empty-string
        // bucket for users without a name comes first when ascending.
        buckets = buckets.sortedBy { it.first }

        projects.clear()

        // Reversing the bucket list flips only the user order; projects inside each bucket stay in
        // ascending name order.
        if(!ascending.value) {
            buckets = buckets.reversed()
        }
        buckets.forEach {
            projects.addAll(it.second)
        }
    } else if (orderBy.value == SortBy.CURRENT_BRANCH) {

        // Same bucketing as for users, keyed by current branch, with a missing branch under the
        // empty string.
        val branchMap = mutableMapOf<String, MutableList<Project>>()

        // group by branch, keeping the name order inside each group
        projects.sortBy { it.name }
        projects.forEach {
            branchMap.getOrPut(it.currentBranch ?: "") { mutableListOf() }.add(it)
        }

        var buckets = branchMap.toList()
        buckets = buckets.sortedBy { it.first }

        projects.clear()

        // Example: branches main [A, C] and dev [B] give B, A, C ascending and A, C, B descending.
        if(!ascending.value) {
            buckets = buckets.reversed()
        }
        buckets.forEach {
            projects.addAll(it.second)
        }
    } else {

        // Compares the chosen key as a string, using the name as a tie-breaker; a project without
        // a group sorts as the empty string.
        projects.sortWith(
            compareBy({
                when (orderBy.value) {
                    SortBy.GROUP -> it.group?.path() ?: ""
                    SortBy.NAME -> it.name
                    SortBy.CURRENT_BRANCH -> it.currentBranch ?: ""
                    SortBy.PATH -> it.displayPath()
                    SortBy.STATE -> if(it.isProjectClean()) { "clean" } else { "dirty" }
                    SortBy.USER -> it.user?.username ?: ""
                }
            }, { it.name })
        )

        // Unlike the bucketed cases, reversing here also flips the name tie-breaker. Projects A
        // and B in the same group come out B, A when descending.
        if (!ascending.value) {
            projects.reverse()
        }
    }
}

/**
 * Compact card showing only the tag row of a project; clicking it opens that project the same way
 * a full row does.
 */
@Composable
fun ProjectRowMinimal(project: Project) {

    AppCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 2.dp)
            .pointerHoverIcon(PointerIcon.Hand)
            .clickable { globalViewModel.setApplicationState(ShowProjectState(project)) }
    ) {

        Column() {

            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                ProjectRowMinimalTags(project)
            }

        }

    }

}

@Composable
fun ProjectRow(project: Project) {

    // remember runs countOpenButtons once for each row in composition, and the count keeps its
    // first value while the row stays composed.
    val openButtonCount = remember { countOpenButtons() }

    AppCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 2.dp)
            .pointerHoverIcon(PointerIcon.Hand)
            .clickable { globalViewModel.setApplicationState(ShowProjectState(project)) }
    ) {

        Column(modifier = Modifier.fillMaxWidth()) {

            // many buttons get their own line above the row
            if(openButtonCount>5) {
                Row() {
                    openProjectButtons(project)
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Each column is a weighted Column, so empty content still takes its share of the
                // width and the later columns do not shift.
                Column(modifier = Modifier.weight(stateWeight)) {

                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        ProjectRowStatusTags(project)
                    }

                }

                HeadLine(
                    text = project.name,
                    modifier = Modifier.weight(nameWeight)
                )

                Column(modifier = Modifier.weight(currentBranchWeight)) {
                    // A project without a current branch leaves this column empty but keeps its
                    // width.
                    project.currentBranch?.let { Text(it) }
                }

                Column(modifier = Modifier.weight(userWeight)) {
                    Text(project.user?.display() ?: "")
                }

                Column(modifier = Modifier.weight(pathWeight)) {
                    Text(project.displayPath())
                }

                // With five buttons or fewer, they sit in the weighted actions column at the end
                // of the row.
                if(openButtonCount <= 5) {
                    Column(modifier = Modifier.weight(actionsWeight)) {
                        Row() {
                            openProjectButtons(project)
                        }
                    }
                }

            }

        }

    }

}

/**
 * Header cards with one clickable label per sortable column. Clicking the active column flips the
 * direction, and clicking another column switches to it with ascending reset to true. Example:
 * NAME ascending clicked on name becomes descending, then clicking user gives USER ascending.
 */
@Composable
fun ProjectRowHeader(orderBy: MutableState<SortBy>, ascending: MutableState<Boolean>) {

    val openButtonCount = remember { countOpenButtons() }

    AppCard(
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {

            Column(
                modifier = Modifier
                    .clickable {
                        // ascending is checked against the old orderBy before orderBy is
                        // overwritten, so the toggle only happens when the same column is clicked
                        // twice.
                        if(orderBy.value == SortBy.STATE) {
                            ascending.value = !ascending.value
                        } else {
                            ascending.value = true
                        }
                        orderBy.value = SortBy.STATE
                    }
                    .weight(stateWeight)
            ) {
                // The label of the active column gets an up or down arrow and an underline; the
                // other labels stay plain.
                var text = "project state"
                var active = false
                if(orderBy.value == SortBy.STATE) {
                    active = true
                    if(ascending.value) {
                        text +=" ↑"
                    } else {
                        text +=" ↓"
                    }
                }
                val decoration = if(active) { TextDecoration.Underline } else { TextDecoration.None }
                Text(
                    text = text,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    textDecoration = decoration
                )
            }

            // Name column, following the same toggle and label pattern as the state column.
            Column(
                modifier = Modifier
                    .clickable {
                        if(orderBy.value == SortBy.NAME) {
                            ascending.value = !ascending.value
                        } else {
                            ascending.value = true
                        }
                        orderBy.value = SortBy.NAME
                    }
                    .weight(nameWeight)
            ) {
                var text = "project name"
                var active = false
                if(orderBy.value == SortBy.NAME) {
                    active = true
                    if(ascending.value) {
                        text +=" ↑"
                    } else {
                        text +=" ↓"
                    }
                }
                val decoration = if(active) { TextDecoration.Underline } else { TextDecoration.None }
                Text(
                    text = text,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    textDecoration = decoration
                )
            }

            // Current branch column; this key is sorted by the branch buckets in orderProjects.
            Column( modifier = Modifier
                .clickable {
                    if(orderBy.value == SortBy.CURRENT_BRANCH) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.CURRENT_BRANCH
                }
                .weight(currentBranchWeight)
            ) {
                var text = "current branch"
                var active = false
                if(orderBy.value == SortBy.CURRENT_BRANCH) {
                    active = true
                    if(ascending.value) {
                        text +=" ↑"
                    } else {
                        text +=" ↓"
                    }
                }
                val decoration = if(active) { TextDecoration.Underline } else { TextDecoration.None }
                Text(
                    text = text,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    textDecoration = decoration
                )
            }

            // User column; this key is sorted by the username buckets in orderProjects.
            Column( modifier = Modifier
                .clickable {
                    if(orderBy.value == SortBy.USER) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.USER
                }
                .weight(userWeight)
            ) {
                var text = "user"
                var active = false
                if(orderBy.value == SortBy.USER) {
                    active = true
                    if(ascending.value) {
                        text +=" ↑"
                    } else {
                        text +=" ↓"
                    }
                }
                val decoration = if(active) { TextDecoration.Underline } else { TextDecoration.None }
                Text(
                    text = text,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    textDecoration = decoration
                )
            }

            // Path column; this key is sorted by the generic comparator on displayPath.
            Column( modifier = Modifier
                .clickable {
                    if(orderBy.value == SortBy.PATH) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.PATH
                }
                .weight(pathWeight)
            ) {
                var text = "path to project"
                var active = false
                if(orderBy.value == SortBy.PATH) {
                    active = true
                    if(ascending.value) {
                        text +=" ↑"
                    } else {
                        text +=" ↓"
                    }
                }
                val decoration = if(active) { TextDecoration.Underline } else { TextDecoration.None }
                Text(
                    text = text,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    textDecoration = decoration
                )
            }

            // The actions label has no sort key and is not clickable. It is shown only when rows
            // keep their buttons inline, so the header and the rows have the same columns.
            if(openButtonCount <= 5) {
                Column(
                    modifier = Modifier.weight(actionsWeight)
                ) {
                    Text(
                        text = "actions",
                        color = Color.Black,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

        }

    }

}
