/*
 * Draws the start screen as one scrolling list of project cards, built from the groups and
 * projects held in globalViewModel. Each group gets a heading with its path, then either a "No
 * projects" note or one card per project, then a gap. Projects without a group follow under an
 * "Ungrouped" heading. Each card is drawn by ProjectRowX, which shows a StatusIcon badge and the
 * project name on the left and the user and a settings icon on the right. StatusIcon reads
 * projectsExamined, so the badges are drawn again once the projects have been examined.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.obnevia.project_status.application.events.refreshProjects.projectsExamined
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.globalViewModel

@Composable
fun cards(stateViewModel: StateViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Headings, notes, cards and spacers are all separate items of a single LazyColumn, so
        // groups and ungrouped projects scroll together as one list.
        LazyColumn {
            // A group with two projects adds four items: heading, card, card, gap. An empty group
            // adds three: heading, "No projects", gap.
            globalViewModel.groups.forEach { group ->
                item{
                    Text(
                        text = group.path(),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }
                if (group.projects.size == 0) {
                    item {
                        Text("No projects", fontSize = 12.sp, color = Color.Gray)
                    }
                }
                group.projects.forEach { project ->
                    item{
                        ProjectRowX(project)
                        Spacer(modifier = Modifier.height(6.dp))
                    }
                }
                // The trailing 16dp gap separates this group's last row from the next heading.
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            // Projects that belong to no group are listed after all groups
            item {
                // This heading is added unconditionally, so it appears even when every project
                // belongs to a group.
                Text(
                    text = "Ungrouped",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
            // Projects with a non-null group are skipped here, because their cards come from
            // group.projects above.
            globalViewModel.projects.forEach { project ->
                if(project.group == null){
                    item {
                        ProjectRowX(project)
                        Spacer(modifier = Modifier.height(6.dp))
                    }
                }
            }
        }

    }
}


@Composable
fun ProjectRowX(project: Project) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = 4.dp
    ) {
        // SpaceBetween pushes the two inner rows to opposite edges of the card: status and name on
        // the left, user and settings icon on the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                StatusIcon(project)
                Spacer(modifier = Modifier.width(8.dp))
                Text(project.name, fontWeight = FontWeight.Medium)

            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows "??" when the project has no user or the user's username is null.
                Text(project.user?.username ?: "??", modifier = Modifier.padding(end = 8.dp), fontSize = 12.sp)
                Text("asfsagas", modifier = Modifier.padding(end = 8.dp), fontSize = 12.sp)
                Icon(
                    imageVector = Icons.Default.Settings,
                    contentDescription = "Settings",
                    tint = Color.Gray
                )
            }
        }
    }
}

@Composable
fun StatusIcon(project: Project) {
    // read so the icon is drawn again once the projects have been examined
    projectsExamined.value
    // The status is worked out again on every recomposition from isProjectClean. For example, a
    // clean project gives "clean", which the mapping below turns into the "Clean" label and its
    // colour.
    val status = (if(project.isProjectClean()) "clean" else "dirty")
    val (color, label) = when (status.lowercase()) {
        "clean" -> Color(0xFF4CAF50) to "Clean"
        "dirty" -> Color(0xFFFF9800) to "Dirty"
        else -> Color.Gray to "Unknown"
    }
    // The label sits on a badge with 12dp rounded corners, padded 10dp on the sides and 4dp above
    // and below, and filled with the chosen colour.
    Box(
        modifier = Modifier
            .background(color, shape = RoundedCornerShape(12.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp)
    ) {
        Text(label, color = Color.White, fontSize = 12.sp)
    }
}
