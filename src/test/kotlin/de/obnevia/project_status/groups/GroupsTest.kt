/*
 * Tests for groups: adding groups with a parent through the form, reading them back in a fresh
 * model, computing paths and parent counts, comparing linked groups, relinking loaded groups with
 * refreshGroups, and deleting a group. The companion sets user.home to a new temporary directory
 * once, before any test in the class runs. The form test drives the shared globalViewModel through
 * ContentColumn. The other tests build their own ApplicationViewModel and write group files with
 * storeGroup before reading them back. A deleted group's projects stay in the model but are
 * detached from it.
 */
package de.obnevia.project_status.groups

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import de.obnevia.project_status.application.ApplicationViewModel
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.model.ProjectStatus
import de.obnevia.project_status.application.screen.component.ContentColumn
import de.obnevia.project_status.application.state.group.add.AddGroupState
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.start.StartState
import de.obnevia.project_status.application.utility.jsonTool
import de.obnevia.project_status.globalViewModel
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import kotlin.uuid.Uuid

class GroupsTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun emptyHome() {
            // Runs once before every test in the class, so the home-based data folders start empty
            // in a new temporary directory instead of the user's real home.
            System.setProperty("user.home", Files.createTempDirectory("home").toString())
        }
    }

    /**
     * Group files are named after the identifier plus ".json" in the model's pathToGroups; a null
     * identifier gives "null.json".
     */
    private fun stored(model: ApplicationViewModel, identifier: String?) = File(model.pathToGroups, "$identifier.json")

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun groupsAreAddedWithAParentThroughTheFormAndReadBackAfterARestart() = runComposeUiTest {
        // The groups folder has to exist before the form stores its first group.
        File(globalViewModel.pathToGroups).mkdirs()
        setContent { ContentColumn() }
        // Opens the add form with the given parent, types the name into the first text field,
        // presses "add group" and waits until the screen has recomposed.
        fun add(parent: Group?, name: String) {
            globalViewModel.setApplicationState(AddGroupState(parent = parent))
            waitForIdle()
            onAllNodes(hasSetTextAction())[0].performTextInput(name)
            onNodeWithText("add group").performClick()
            waitForIdle()
        }
        // A name of only spaces is expected to be refused: the error text appears and the state
        // stays on the add form.
        add(null, "  ")
        onNodeWithText("name expected").assertExists()
        assertIs<AddGroupState>(globalViewModel.state)

        add(null, "work")
        // A successful add switches to ShowGroupState, which carries the new group.
        val work = assertIs<ShowGroupState>(globalViewModel.state).group
        // Uuid.parse throws on anything that is not a UUID, so this checks that the form gave the
        // new group a UUID identifier.
        Uuid.parse(work.identifier!!)
        add(work, "clients")
        val clients = assertIs<ShowGroupState>(globalViewModel.state).group
        // The show screen of the child gives the full path built from its parent, here
        // "/work/clients".
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("/work/clients").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf(clients), work.children)
        // Following the parent link shows "/work" together with its child's path.
        onNodeWithText("parent group").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("/work").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("/work/clients").assertExists()
        // an edited group can not become its own parent or a sub group's child
        globalViewModel.setApplicationState(AddGroupState(group = work))
        waitForIdle()
        // Only the parent field has empty text and a click action. Opening it must offer "-" for
        // no parent, and must not offer the edited group's own sub group.
        onNode(hasText("") and hasClickAction()).performClick() // the parent field, empty for a main group
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("-").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(onAllNodesWithText("/work/clients").fetchSemanticsNodes().isEmpty())
        // The stored child file must name its parent by identifier, since the parent object itself
        // is not written.
        assertEquals(work.identifier, jsonTool.decodeFromString<Group>(stored(globalViewModel, clients.identifier).readText()).parentIdentifier)

        // A second model reading the same folders stands in for a restart. fetch works in the
        // background, so the test waits for StartState.
        val restarted = ApplicationViewModel()
        restarted.fetch()
        waitUntil(timeoutMillis = 10_000) { restarted.state is StartState }
        // single fails if a group was loaded twice or not at all.
        val (readWork, readClients) = listOf(work, clients).map { g -> restarted.groups.single { it.identifier == g.identifier } }
        assertEquals("/work/clients", readClients.path())
        // assertSame proves the child is linked to the loaded parent instance itself, not to an
        // equal object.
        assertSame(readWork, readClients.parent)
        assertEquals(listOf(readClients), readWork.children)
    }

    @Test
    fun pathAndParentCountFollowTheParents() {
        // Worked example: c has parent b, whose parent is a, so c's path is "/a/b/c" with two
        // parents, and root a gives "/a" with none.
        val a = Group(name = "a")
        val c = Group(parent = Group(parent = a, name = "b"), name = "c")
        assertEquals("/a" to 0, a.path() to a.parentCount())
        assertEquals("/a/b/c" to 2, c.path() to c.parentCount())
    }

    @Test
    fun linkedGroupsAreComparedHashedAndPrinted() {
        // The parent and the child refer to each other. Copy, equality and hashCode must still
        // agree, and toString must return and name the child.
        val work = Group(identifier = "w3", name = "work")
        val clients = Group(identifier = "c3", parent = work, name = "clients")
        work.children.add(clients)
        assertEquals(work.copy().hashCode(), work.hashCode())
        assertEquals(work.copy(), work)
        assertTrue("clients" in clients.toString())
    }

    @Test
    fun storedGroupsKeepTheirLinksAndAreRelinkedByRefreshGroups() {
        val model = ApplicationViewModel()
        File(model.pathToGroups).mkdirs()
        val work = Group(identifier = "w", name = "work")
        val clients = Group(identifier = "c", parent = work, name = "clients")
        val project = Project(identifier = "p", group = work, name = "p", path = "/nowhere", status = ProjectStatus.NEW)
        work.children.add(clients)
        work.projects.add(project)
        model.storeGroup(clients)
        model.storeGroup(work)
        // Storing both groups must leave the in-memory children and projects lists as they were.
        assertEquals(listOf(clients) to listOf(project), work.children to work.projects)

        val loaded = ApplicationViewModel()
        // Files are decoded child first, so refreshGroups has to link "c" to a parent that appears
        // later in the list.
        listOf("c", "w").forEach { loaded.groups.add(jsonTool.decodeFromString<Group>(stored(model, it).readText())) }
        loaded.refreshGroups()
        // A second call must not add the child to the parent's children a second time.
        loaded.refreshGroups()
        // The test expects work ahead of clients after refreshing, although clients was added
        // first.
        val (loadedWork, loadedClients) = loaded.groups
        assertEquals(listOf("/work", "/work/clients"), loaded.groups.map { it.path() })
        assertSame(loadedWork, loadedClients.parent)
        assertEquals(listOf(loadedClients), loadedWork.children)
    }

    @Test
    fun deleteGroupRemovesItsFileAndKeepsItsProjectsWithoutTheGroup() {
        val model = ApplicationViewModel()
        listOf(model.pathToGroups, model.pathToProjects).forEach { File(it).mkdirs() }
        val work = Group(identifier = "w2", name = "work")
        val clients = Group(identifier = "c2", parent = work, name = "clients")
        val project = Project(identifier = "p2", groupIdentifier = "c2", group = clients, name = "p", path = "/nowhere", status = ProjectStatus.NEW)
        work.children.add(clients)
        clients.projects.add(project)
        model.groups.addAll(listOf(work, clients))
        model.projects.add(project)
        // Only the group is stored. The project file read at the end has to be written by
        // deleteGroup itself.
        model.storeGroup(clients)

        // The test expects deleteGroup to remove the group's file, drop the group from the model
        // and from its parent's children, and keep its project with the group link cleared in
        // memory and on disk.
        model.deleteGroup(clients)

        assertFalse(stored(model, "c2").exists())
        assertEquals(listOf(work), model.groups)
        assertTrue(work.children.isEmpty())
        assertEquals(listOf(project), model.projects)
        assertNull(project.group)
        assertNull(jsonTool.decodeFromString<Project>(File(model.pathToProjects, "p2.json").readText()).groupIdentifier)
    }
}
