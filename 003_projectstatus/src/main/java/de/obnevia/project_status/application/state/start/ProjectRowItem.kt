/*
 * Draws one table row for a Project as a full-width Row of seven weighted columns: status icon,
 * group path, name, display path, current branch, user and action buttons. Clicks go to
 * globalViewModel.setApplicationState, which receives ShowProjectState for a click on the row and
 * ShowGroupState for a click on the group cell. Column widths come only from the constructor
 * weights. Every column has the same 10 dp start padding.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.screen.component.openProjectButtons
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.project.show.ShowProjectState
import de.obnevia.project_status.globalViewModel

class ProjectRowItem(
    private val project: Project,
    private val weightState: Float,
    private val weightGroup: Float,
    private val weightName: Float,
    private val weightPath: Float,
    private val weightBranch: Float,
    private val weightUser: Float,
    private val weightActions: Float
) {
    /**
     * Declared as the invoke operator, so an instance can be created for a project and then called
     * like a composable function where a LazyItemScope is available.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    globalViewModel.setApplicationState(ShowProjectState(project))
                },
        ) {
            Column(
                modifier = Modifier
                    .weight(weightState)
                    .padding(start = 10.dp)
            ) {
                StatusIcon(project)
            }
            Column(
                modifier = Modifier
                    .weight(weightGroup)
                    .padding(start = 10.dp)
                    .clickable(enabled = project.group != null) {
                        // The enabled flag above keeps this lambda from running when group is
                        // null, so the non-null assertion is only reached with a group present.
                        globalViewModel.setApplicationState(ShowGroupState(project.group!!))
                    }
            ) {
                // An ungrouped project gets a blank cell here, unlike the "-" placeholder used for
                // branch and user.
                Text(project.group?.path() ?: "")
            }
            Column(
                modifier = Modifier
                    .weight(weightName)
                    .padding(start = 10.dp)
            ) {
                Text(project.name)
            }
            Column(
                modifier = Modifier
                    .weight(weightPath)
                    .padding(start = 10.dp)
            ) {
                Text(project.displayPath())
            }
            Column(
                modifier = Modifier
                    .weight(weightBranch)
                    .padding(start = 10.dp)
            ) {
                Text(project.currentBranch ?: "-")
            }
            Column(
                modifier = Modifier
                    .weight(weightUser)
                    .padding(start = 10.dp)
            ) {
                Text(project.user?.display() ?: "-")
            }
            Column(
                modifier = Modifier
                    .weight(weightActions)
                    .padding(start = 10.dp)
            ) {
                Row {
                    // The inner Row lays the project buttons out side by side within the actions
                    // column.
                    openProjectButtons(project)
                }
            }
        }
    }
}
