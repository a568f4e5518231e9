/*
 * Sorts a mutable list of projects in place by a chosen column and direction, and draws the
 * project list from three composables: a compact clickable row, a full row with status, name,
 * branch, user, path and action buttons, and a header whose clickable labels change the sort
 * column and direction. The header writes the orderBy and ascending states, and orderProjects
 * reads the same pair of states to decide the order. The header and full row use the shared
 * weights below and the same button-count threshold, so their columns line up. Clicking either
 * kind of row puts a ShowProjectState for that project into globalViewModel.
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
import de.obnevia.project_status.application.events.refreshProjects.projectsExamined
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.state.project.show.ShowProjectState

/**
 * Column weights shared by ProjectRow and ProjectRowHeader; Compose splits the free width in
 * proportion. With the actions column the weights sum to 6.1, so state gets about 0.5 / 6.1 ≈ 8%
 * of the width. Without that column the sum is 4.1.
 */
private var stateWeight = 0.5f
private var nameWeight = 1f
private var currentBranchWeight = 0.8f
private var userWeight = 1f
private var pathWeight = 0.8f
private var actionsWeight = 2f

/**
 * Reorders the caller's list in place rather than returning a new one. STATE, USER and
 * CURRENT_BRANCH group projects into buckets. Every other column uses a comparator with the name
 * as tie-breaker.
 */
fun orderProjects(
    projects: MutableList<Project>,
    orderBy: MutableState<SortBy>,
    ascending: MutableState<Boolean>,
) {
    // The list is sorted by name first, and sortBy is stable, so each partition keeps name order.
    // Ascending puts clean before dirty, and descending puts dirty first, but names stay ascending
    // inside each part. Example: [b dirty, a clean, c dirty] gives a, b, c ascending and b, c, a
    // descending.
    if (SortBy.STATE == orderBy.value) {
        val clean = mutableListOf<Project>()
        val dirty = mutableListOf<Project>()

        // A list of zero or one element is already sorted, so sorting is skipped. An empty list
        // ends up empty.
        if (projects.size > 1)
            projects.sortBy { it.name }
        projects.forEach {
            if (it.isProjectClean()) {
                clean.add(it)
            } else {
                dirty.add(it)
            }
        }
        // Clearing is safe here because clean and dirty still hold every project reference.
        projects.clear()
        if (ascending.value.not()) {
            projects.addAll(dirty)
            projects.addAll(clean)
        } else {
            projects.addAll(clean)
            projects.addAll(dirty)
        }
    } else if (SortBy.USER == orderBy.value) {
        // Projects without a user and projects with an empty username share the "" bucket, which
        // sorts first when ascending. Each bucket keeps the name order set just above.
        val projectsByUser = mutableMapOf<String?, MutableList<Project>>()
        if (projects.size > 1)
            projects.sortBy { it.name }
        projects.forEach {
            val key = it.user?.username ?: ""
            if (projectsByUser.containsKey(key).not()) {
                projectsByUser[key] = mutableListOf()
            }
            projectsByUser[key]?.add(it)
        }
        // Bucket pairs are ordered by key, and descending only reverses the bucket order, not the
        // names inside a bucket. Example: users bob, ann and none give "", ann, bob ascending and
        // bob, ann, "" descending.
        var buckets = projectsByUser.toList()
        buckets = buckets.sortedBy { it.first }
        projects.clear()
        if (ascending.value.not()) {
            buckets = buckets.reversed()
        }
        buckets.forEach { item ->
            projects.addAll(item.second)
        }
    } else if (SortBy.CURRENT_BRANCH == orderBy.value) {
        // Same bucketing as the user column, keyed by branch name; projects with no current branch
        // land in the "" bucket.
        val projectsByBranch = mutableMapOf<String?, MutableList<Project>>()
        if (projects.size > 1)
            projects.sortBy { it.name }
        projects.forEach {
            val key = it.currentBranch ?: ""
            if (projectsByBranch.containsKey(key).not()) {
                projectsByBranch[key] = mutableListOf()
            }
            projectsByBranch[key]?.add(it)
        }
        var buckets = projectsByBranch.toList()
        buckets = buckets.sortedBy { it.first }
        projects.clear()
        if (ascending.value.not()) {
            buckets = buckets.reversed()
        }
        buckets.forEach { item ->
            projects.addAll(item.second)
        }
    } else {
        // Only GROUP, NAME and PATH reach this branch, since the three earlier branches take
        // STATE, USER and CURRENT_BRANCH. Their cases in this when are never used from here. Ties
        // on the column value fall back to the project name.
        projects.sortWith(compareBy({
            when (orderBy.value) {
                SortBy.GROUP -> {
                    // Projects without a group get "" and so come before all grouped projects when
                    // ascending.
                    it.group?.path() ?: ""
                }

                SortBy.STATE -> {
                    if (it.isProjectClean()) {
                        "clean"
                    } else {
                        "dirty"
                    }
                }

                SortBy.USER -> {
                    it.user?.username ?: ""
                }

                SortBy.NAME -> {
                    it.name
                }

                SortBy.PATH -> {
                    it.displayPath()
                }

                SortBy.CURRENT_BRANCH -> {
                    it.currentBranch ?: ""
                }
            }
        }, { it.name }))
        // Unlike the bucketed columns, descending reverses the whole list, including the name
        // tie-breaker. Example: two projects in group g1 named a and x come out a, x ascending and
        // x, a descending.
        if (ascending.value.not()) projects.reverse()
    }
}

@Composable
fun ProjectRowMinimal(project: Project) {
    // Keyed on project, so the click handler is rebuilt when a different project is passed in and
    // always opens the project shown.
    val clickAction = remember(project) {
        {
            globalViewModel.setApplicationState(ShowProjectState(project))
        }
    }
    AppCard(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 2.dp)
            .pointerHoverIcon(PointerIcon.Hand)
            .clickable(onClick = clickAction),
    ) {
        Column(
        ) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Exactly one of these two blocks runs. A grouped project shows as group path plus
                // name, e.g. "tools/cli", and both forms add the display path in parentheses.
                if (project.group == null) {
                    Text(project.name)
                    Text(" (" + project.displayPath() + ")")
                }
                project.group?.let {
                    Text(it.path() + "/" + project.name)
                    Text(" (" + project.displayPath() + ")")
                }
            }
        }
    }
}

@Composable
fun ProjectRow(project: Project) {
    // read so the row is drawn again once the projects have been examined
    projectsExamined.value
    // Computed once when this row enters composition. A later change in the button count is not
    // picked up until the row is composed anew.
    val openProjectButtonsCount = remember {
        countOpenButtons()
    }
    val clickAction = remember(project) {
        {
            globalViewModel.setApplicationState(ShowProjectState(project))
        }
    }
    AppCard(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 2.dp)
            .pointerHoverIcon(PointerIcon.Hand)
            .clickable(onClick = clickAction),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // With more than five buttons they get their own row above the columns, and the
            // actions column at the end is left out. The header uses the same threshold so its
            // columns still match.
            if (openProjectButtonsCount > 5) {
                Row {
                    openProjectButtons(project)
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier
                        .weight(stateWeight),
                ) {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // The clean/dirty label comes from isProjectClean alone. The two red notes
                        // after it are shown on their own flags, in addition to that label.
                        if (project.isProjectClean()) {
                            Text("clean", color = Color.Green)
                        } else {
                            Text("dirty", color = Color.Red)
                        }
                        if (project.hasLocalChanges) {
                            Text("uncommitted changes", color = Color.Red)
                        }
                        if (project.unpushedCommits.isNotEmpty()) Text("unpushed commits", color = Color.Red)
                    }
                }
                HeadLine(
                    project.name, modifier = Modifier
                        .weight(nameWeight)
                )
                Column(
                    modifier = Modifier
                        .weight(currentBranchWeight),
                ) {
                    // With no current branch the column stays empty but keeps its weight, so the
                    // columns after it stay in place.
                    project.currentBranch?.let {
                        Text(it)
                    }
                }
                Column(
                    modifier = Modifier
                        .weight(userWeight),
                ) {

                    // With no user the text is empty, leaving the column blank.
                    Text(project.user?.display() ?: "")
                }
                Column(
                    modifier = Modifier
                        .weight(pathWeight)
                ) {
                    Text(project.displayPath())
                }
                if (openProjectButtonsCount <= 5) {
                    Column(
                        modifier = Modifier
                            .weight(actionsWeight)
                    ) {
                        Row {
                            openProjectButtons(project)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun ProjectRowHeader(
    orderBy: MutableState<SortBy>,
    ascending: MutableState<Boolean>,
) {
    // Must follow the same rule as ProjectRow, or the header would have an actions title over rows
    // without that column, or lack one over rows that have it.
    val openProjectButtonsCount = remember {
        countOpenButtons()
    }
    AppCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clicking the column that is already active flips the direction. Clicking another
            // column selects it and resets to ascending. Example: from NAME descending, a click
            // here gives STATE ascending, and a second click gives STATE descending. Keyed on the
            // two state objects, so a new pair gets a fresh handler.
            val orderActionState = remember(orderBy, ascending) {
                {
                    if (SortBy.STATE == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.STATE
                }
            }
            Column(
                modifier = Modifier
                    .clickable(onClick = orderActionState)
                    .weight(stateWeight),
            ) {
                // The active column gets an arrow (↑ for ascending, ↓ for descending) and an
                // underline. The other columns show the plain title.
                var text = "project state"
                var hasActiveSort = false
                if (orderBy.value == SortBy.STATE) {
                    hasActiveSort = true
                    if (ascending.value) {
                        text += " ↑"
                    } else {
                        text += " ↓"
                    }
                }
                Text(
                    text,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    textDecoration = if (hasActiveSort) {
                        TextDecoration.Underline
                    } else {
                        TextDecoration.None
                    },
                )
            }
            // Same toggle rule for the name column: flip the direction when already active,
            // otherwise select it ascending.
            val orderActionName = remember(orderBy, ascending) {
                {
                    if (SortBy.NAME == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.NAME
                }
            }
            Column(
                modifier = Modifier
                    .clickable(onClick = orderActionName)
                    .weight(nameWeight),
            ) {
                var text = "project name"
                var hasActiveSort = false
                if (orderBy.value == SortBy.NAME) {
                    hasActiveSort = true
                    if (ascending.value) {
                        text += " ↑"
                    } else {
                        text += " ↓"
                    }
                }

                Text(
                    text,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    textDecoration = if (hasActiveSort) {
                        TextDecoration.Underline
                    } else {
                        TextDecoration.None
                    },
                )
            }
            // Same toggle rule for the current branch column, whose ordering groups projects by
            // branch in orderProjects.
            val orderActionCurrentBranch = remember(orderBy, ascending) {
                {
                    if (SortBy.CURRENT_BRANCH == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.CURRENT_BRANCH
                }
            }
            Column(
                modifier = Modifier
                    .clickable(onClick = orderActionCurrentBranch)
                    .weight(currentBranchWeight),
            ) {
                var text = "current branch"
                var hasActiveSort = false
                if (orderBy.value == SortBy.CURRENT_BRANCH) {
                    hasActiveSort = true
                    if (ascending.value) {
                        text += " ↑"
                    } else {
                        text += " ↓"
                    }
                }

                Text(
                    text,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    textDecoration = if (hasActiveSort) {
                        TextDecoration.Underline
                    } else {
                        TextDecoration.None
                    },
                )
            }
            // Same toggle rule for the user column; orderProjects buckets by username, not by the
            // display text shown in the rows.
            val orderActionUser = remember(orderBy, ascending) {
                {
                    if (SortBy.USER == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.USER
                }
            }
            Column(
                modifier = Modifier
                    .clickable(onClick = orderActionUser)
                    .weight(userWeight),
            ) {
                var text = "user"
                var hasActiveSort = false
                if (orderBy.value == SortBy.USER) {
                    hasActiveSort = true
                    if (ascending.value) {
                        text += " ↑"
                    } else {
                        text += " ↓"
                    }
                }
                Text(
                    text,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    textDecoration = if (hasActiveSort) {
                        TextDecoration.Underline
                    } else {
                        TextDecoration.None
                    },
                )
            }
            // Same toggle rule for the path column, which orderProjects compares by displayPath().
            val orderActionPath = remember(orderBy, ascending) {
                {
                    if (SortBy.PATH == orderBy.value) {
                        ascending.value = !ascending.value
                    } else {
                        ascending.value = true
                    }
                    orderBy.value = SortBy.PATH
                }
            }
            Column(
                modifier = Modifier
                    .clickable(onClick = orderActionPath)
                    .weight(pathWeight),
            ) {
                var text = "path to project"
                var hasActiveSort = false
                if (orderBy.value == SortBy.PATH) {
                    hasActiveSort = true
                    if (ascending.value) {
                        text += " ↑"
                    } else {
                        text += " ↓"
                    }
                }
                Text(
                    text,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    textDecoration = if (hasActiveSort) {
                        TextDecoration.Underline
                    } else {
                        TextDecoration.None
                    },
                )
            }
            // Shown only when the rows also show an actions column, using the same threshold of
            // five.
            if (openProjectButtonsCount <= 5) {
                Column(
                    modifier = Modifier
                        .weight(actionsWeight),
                ) {
                    Text(
                        "actions",
                        color = Color.Black,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
