/*
 * Searches the home directory for git repositories that are not yet projects and shows each in a
 * card with an add button. show starts the search once, off the main thread, and shows a searching
 * note until loading is cleared. The add button hands the proposal's group, path and name to
 * AddProjectState. findProposals builds the list from a bounded walk of the folder tree.
 */
package de.obnevia.project_status.application.state.project.proposal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.ProjectProposal
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.project.add.AddProjectState
import de.obnevia.project_status.globalViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.compose.ui.tooling.preview.Preview
import java.io.File

/**
 * Lists the git repositories below the home directory that are not yet projects; each one can be
 * handed to the add form.
 */
class ProjectProposalListState : StateInterface {

    /**
     * Created with the state object, not by remember, so the list and the loading flag last as
     * long as this ProjectProposalListState instance.
     */
    val stateViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {
        // Keyed on Unit, so recomposition does not restart the search; it runs again only when
        // show enters composition anew.
        LaunchedEffect(Unit) {
            // The walk over the folders runs off the main thread; loading switches the list in.
            stateViewModel.proposalList = withContext(Dispatchers.IO) {
                findProposals(CommonBridge.getHomeDirectory())
            }
            // Cleared only after proposalList is assigned, so when the screen leaves the searching
            // note the full list is already in place.
            stateViewModel.loading.value = false
        }

        Column {
            HeadLine("project proposals")
            if (stateViewModel.loading.value) {
                Text("searching git repositories ...")
                // Ends the Column content early, so while searching neither the empty note nor the
                // list is composed.
                return@Column
            }
            // The LazyColumn below is still composed in this case, with no items.
            if (stateViewModel.proposalList.isEmpty()) {
                Text("no git repository found that is not yet a project")
            }
            LazyColumn {
                // One item per proposal, added without keys, so items are matched by position.
                stateViewModel.proposalList.forEach { proposal ->
                    item {
                        AppCard(modifier = Modifier.padding(top = 10.dp)) {
                            Row(
                                modifier = Modifier.padding(10.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(proposal.name, fontWeight = FontWeight.Bold)
                                    Text(proposal.path)
                                }
                                Button(onClick = {
                                    globalViewModel.setApplicationState(
                                        AddProjectState(
                                            group = proposal.group,
                                            path = proposal.path,
                                            name = proposal.name
                                        )
                                    )
                                }) { Text("add") }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Folders holding a .git entry, up to four levels below root; hidden folders are skipped, and
     * the paths of existing projects are left out.
     */
    fun findProposals(root: String): List<ProjectProposal> {
        // Both sides use absolute paths, so a project stored with a relative path still matches
        // the walked folder.
        val projectPaths = globalViewModel.projects.map { File(it.path).absolutePath }
        val rootFolder = File(root)
        // maxDepth(4) counts root as depth 0. When onEnter returns false, a hidden folder and
        // everything under it are skipped, the folder included. The root is always entered, even
        // if its name starts with a dot. A repository folder is still entered, so nested
        // repositories within reach also appear. A folder at depth 4 can be listed because .git is
        // checked by path. Example: root /home/u holding /home/u/dev/app/.git gives path
        // /home/u/dev/app and name app.
        return rootFolder
            .walkTopDown()
            .maxDepth(4)
            .onEnter { it == rootFolder || !it.name.startsWith(".") }
            .filter { it.isDirectory && File(it, ".git").exists() && !projectPaths.contains(it.absolutePath) }
            .map { ProjectProposal(path = it.path, name = it.name) }
            .sortedBy { it.path }
            .toList()
    }
}
