/*
 * UI test of a project's screens: it adds a repository through the add form and waits for the show
 * screen to list what examineProject found. It then checks that only an unadded repository is
 * proposed, renames the project and deletes it. The stored project file under the temporary home
 * is the single file this flow creates. The rename has to rewrite that file in place, and the
 * delete has to remove it.
 */
package de.obnevia.project_status.projects

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import de.obnevia.project_status.application.screen.component.ContentColumn
import de.obnevia.project_status.application.state.project.add.AddProjectState
import de.obnevia.project_status.application.state.project.proposal.ProjectProposalListState
import de.obnevia.project_status.globalViewModel
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class ProjectsTest {
    companion object {
        private lateinit var home: File

        @JvmStatic
        @BeforeAll
        fun home() {
            home = Files.createTempDirectory("home").toFile()
            System.setProperty("user.home", home.path)
            File(home, ".mydevbuddy/projects").mkdirs()
            File(home, ".mydevbuddy/users").mkdirs()
        }
    }

    @Test
    fun aProjectIsAddedShownRenamedAndDeletedThroughItsScreens() = runComposeUiTest {
        val dir = GitRepos.make(home, "dirty", dirty = true)
        // Never added, so it is the only repository the proposal search should return. The bare
        // "-remote.git" folders beside each repository are expected not to be proposed.
        GitRepos.make(home, "third", dirty = false)
        val projects = File(home, ".mydevbuddy/projects")
        globalViewModel.setApplicationState(AddProjectState())
        setContent { ContentColumn() }

        // Saving the empty form must show the name error before the fields are filled.
        onNodeWithText("save").performClick()
        onNodeWithText("name expected").assertExists()
        onAllNodes(hasSetTextAction())[0].performTextInput("dirty")
        // The first text field is the name and the last is the path.
        onAllNodes(hasSetTextAction()).onLast().performTextInput(dir.path)
        onNodeWithText("save").performClick()

        // the show screen lists the branch, the files and the history that examineProject found
        val shown = listOf(" - new.txt", " - a.txt", " - main", "second", "first")
        // Each text must appear exactly once; a repeated entry would also fail the wait.
        waitUntil(timeoutMillis = 20_000) { shown.all { onAllNodesWithText(it).fetchSemanticsNodes().size == 1 } }
        // single fails unless saving wrote exactly one project file.
        val stored = projects.listFiles()!!.single()
        assertEquals(listOf("third"), ProjectProposalListState().findProposals(home.path).map { it.name })

        onNodeWithContentDescription("edit project dirty").performClick()
        onAllNodes(hasSetTextAction())[0].performTextClearance()
        onAllNodes(hasSetTextAction())[0].performTextInput("renamed")
        onNodeWithText("save").performClick()
        // The same file must hold the new name, so renaming rewrites the file it already has
        // rather than adding a new one.
        waitUntil(timeoutMillis = 10_000) { stored.readText().contains("\"name\": \"renamed\"") }

        onNodeWithContentDescription("delete project").performClick()
        onNodeWithText("yes").performClick()
        waitUntil(timeoutMillis = 10_000) { !stored.exists() }
    }
}
