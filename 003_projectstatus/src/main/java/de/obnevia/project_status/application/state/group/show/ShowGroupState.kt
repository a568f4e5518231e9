/*
 * Renders one group as an application screen. A headline shows the group's path, and a row of
 * buttons each replace the global application state with an edit, add-project, add-subgroup,
 * parent or delete state. Below that come the group's projects, ordered by a chosen column, and
 * then every child group. show() passes the held group to showGroup, which calls itself for each
 * child, so the whole subtree is drawn inside one nested column.
 */
package de.obnevia.project_status.application.state.group.show

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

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
import de.obnevia.project_status.globalViewModel

import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The group is a mutable property, so equality and hashing of this data class follow whatever
 * group it holds at the time.
 */
data class ShowGroupState(var group: Group) : StateInterface {
    @Composable
    @Preview
    override fun show() {
        showGroup(group = group)
    }

    /**
     * Each recursive call gets its own composition position, so the remember calls below keep
     * separate values per group.
     */
    @Composable
    fun showGroup(group: Group) {
        // indent nested groups by their depth
        Column(
            modifier = Modifier.padding(start = (group.parentCount() * 30).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The headline shows the full path rather than the bare name, so nested groups can be
            // told apart.
            HeadLine(text = group.path())
            FlowRow {
                // The lambda is cached and rebuilt only when the group changes, which gives the
                // button a stable onClick across recompositions.
                val editGroup =
                    remember(group) { { globalViewModel.setApplicationState(EditGroupState(group)) } }

                Button(onClick = editGroup) {
                    Text(text = "edit group");
                }
                val addProjectToGroup =
                    remember(group) { { globalViewModel.setApplicationState(AddProjectState(parent = group)) } }
                Button(onClick = addProjectToGroup) {
                    Text(text = "add project");
                }
                val addSubGroup =
                    remember(group) { { globalViewModel.setApplicationState(AddGroupState(parent = group)) } }

                Button(onClick = addSubGroup) {
                    Text(text = "add subgroup");
                }

                // The up button exists only when group.parent is non-null, so a top-level group
                // shows none.
                with(group.parent) {
                    this?.let { parent ->

                        val clickable =
                            remember(parent) {
                                {
                                    globalViewModel.setApplicationState(ShowGroupState(parent))
                                }
                            }
                        Button(onClick = clickable) {
                            Text(text = "up");
                        }
                    }
                }

                val clickable = remember(group) { { globalViewModel.setApplicationState(DeleteGroupState(group)) } }
                Button(onClick = clickable) {
                    Text(text = "delete group");
                }

            }
            // Sort settings start at NAME and ascending, and each group in the tree keeps its own
            // settings.
            val orderBy: MutableState<SortBy?> = remember { mutableStateOf(SortBy.NAME) }
            val ascending = remember { mutableStateOf(true) }
            // The header appears only when there are projects to sort; otherwise a placeholder
            // text is shown.
            if (group.projects.isEmpty()) {
                Text(text = "no projects")
            } else {
                ProjectRowHeader(orderBy, ascending)
            }


            // Ordering runs before the rows are emitted, so it sees the current orderBy and
            // ascending values.
            orderProjects(group.projects, orderBy, ascending)
            group.projects.forEach { project -> ProjectRow(project) }
            // Children are placed inside this padded column, so their own padding adds to this
            // group's indent.
            group.children.forEach { showGroup(group = it) }
        }
    }
}
