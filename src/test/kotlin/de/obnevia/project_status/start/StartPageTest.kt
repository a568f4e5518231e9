/*
 * Tests the start page against a home loaded once: groups /work and /play, projects alpha and beta
 * in /work with beta dirty, gamma in /play, and delta without a group. The default, table and
 * cards modes must all list the projects. The dirty-only and name filters, and the table's group,
 * user, name and dirty filters, must narrow the list as set. orderProjects must sort by every
 * column both ways. A minutely refresh driven by Tick events must mark a changed repository dirty.
 * Tests change the shared globalViewModel, so mode changes are reset and added projects are
 * removed at the end.
 */
package de.obnevia.project_status.start

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import de.obnevia.project_status.application.events.Manager
import de.obnevia.project_status.application.events.globalEvent.Tick
import de.obnevia.project_status.application.events.refreshProjects.RefreshProjectsListener
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.model.ProjectStatus
import de.obnevia.project_status.application.model.User
import de.obnevia.project_status.application.screen.component.ContentColumn
import de.obnevia.project_status.application.screen.component.SortBy
import de.obnevia.project_status.application.screen.component.orderProjects
import de.obnevia.project_status.application.state.start.StartState
import de.obnevia.project_status.application.state.start.StateViewModel
import de.obnevia.project_status.application.state.start.StatusIcon
import de.obnevia.project_status.application.state.start.table
import de.obnevia.project_status.application.utility.jsonTool
import de.obnevia.project_status.globalViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import java.util.Date
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

/** Home: groups /work (alpha, dirty beta) and /play (gamma), and delta without a group. */
class StartPageTest {
    companion object {
        /**
         * The four project names, in the order tests compare shown lists against.
         */
        val names = listOf("alpha", "beta", "gamma", "delta")

        @JvmStatic
        @BeforeAll
        fun loadHome() {
            val data = File(Files.createTempDirectory("home").toFile(), ".mydevbuddy")
            // user.home is the parent of ".mydevbuddy", so the program finds the files written
            // here.
            System.setProperty("user.home", data.parent)
            listOf("w" to "work", "p" to "play").forEach { (id, name) ->
                File(data, "groups/$id.json").apply { parentFile.mkdirs() }.writeText(jsonTool.encodeToString(Group(identifier = id, name = name)))
            }
            // Paths get the index so no two projects share a path. Only beta is stored as not
            // clean.
            listOf("alpha" to "w", "beta" to "w", "gamma" to "p", "delta" to null).forEachIndexed { i, (name, group) ->
                val project = Project(identifier = name, groupIdentifier = group, name = name, path = "/nowhere/$i", status = ProjectStatus.NEW, isClean = name != "beta")
                File(data, "projects/$name.json").apply { parentFile.mkdirs() }.writeText(jsonTool.encodeToString(project))
            }
            globalViewModel.fetch()
            runBlocking { withTimeout(10_000) { while (globalViewModel.state !is StartState) delay(20) } }
            // Three empty blocks on the main dispatcher let work that loading queued there run
            // before the tests start.
            repeat(3) { runBlocking(Dispatchers.Main) { } }
        }

        fun project(name: String) = globalViewModel.projects.single { it.name == name }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun theStartPageListsFiltersAndSortsInEachMode() = runComposeUiTest {
        setContent { ContentColumn() }
        // Names with at least one node on screen, kept in the order of names.
        fun shown() = names.filter { onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        // Vertical position of a name's first node, used to compare screen order.
        fun top(name: String) = onAllNodesWithText(name)[0].fetchSemanticsNode().boundsInRoot.top
        waitUntil(timeoutMillis = 5_000) { shown() == names }
        val listed = listOf("/play", "gamma", "/work", "alpha", "beta", "delta")
        // Default mode lists groups by name with /play above /work, each followed by its projects,
        // and delta without a group last.
        assertEquals(listed, listed.sortedBy(::top))

        // The only toggle is the dirty filter: on, only beta is left. The second click turns it
        // off again.
        onNode(isToggleable()).performClick()
        assertEquals(listOf("beta"), shown())
        onNode(isToggleable()).performClick()
        onAllNodes(hasSetTextAction())[0].performTextInput("gam")
        assertEquals(listOf("gamma"), shown())
        onAllNodes(hasSetTextAction())[0].performTextClearance()

        // Config changes run on the UI thread while it is idle, so the screen recomposes in the
        // new mode.
        runOnIdle { globalViewModel.currentConfig = globalViewModel.currentConfig.copy(projectListMode = "table") }
        assertEquals(names, shown())
        assertTrue(top("alpha") < top("delta"))
        // Clicking the ascending name header flips it to descending, which moves delta above
        // alpha.
        onNodeWithText("Name ↑").performClick()
        onNodeWithText("Name ↓").assertExists()
        assertTrue(top("delta") < top("alpha"))

        runOnIdle { globalViewModel.currentConfig = globalViewModel.currentConfig.copy(projectListMode = "cards") }
        onNodeWithText("Ungrouped").assertExists()
        assertEquals(names, shown())
        // Restores the mode, since globalViewModel is shared with the other tests.
        runOnIdle { globalViewModel.currentConfig = globalViewModel.currentConfig.copy(projectListMode = "default") }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun theTableFiltersByGroupUserNameAndDirtyState() = runComposeUiTest {
        project("beta").user = User("bob", null, "bob@example.org", "bob")
        val filter = StateViewModel()
        setContent { table(filter) }
        fun shownWith(set: StateViewModel.() -> Unit): List<String> {
            // Resets every filter before applying one, so each case tests a single filter.
            runOnIdle { filter.apply { onlyDirty.value = false; name.value = ""; group.value = null; user.value = null }.set() }
            return names.filter { onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        }
        assertEquals(names, shownWith { })
        assertEquals(listOf("gamma"), shownWith { group.value = "p" })
        // An empty group identifier selects projects without a group, while null selects all.
        assertEquals(listOf("delta"), shownWith { group.value = "" })
        assertEquals(listOf("beta"), shownWith { user.value = "bob <bob@example.org>" })
        assertEquals(listOf("beta"), shownWith { onlyDirty.value = true })
        assertEquals(listOf("alpha"), shownWith { name.value = "lph" })
    }

    @Test
    fun orderProjectsSortsByEachColumnBothWays() {
        // Worked orders: by path, /p/1, /p/2, /p/3 gives b, c, a. By branch, none, dev, main gives
        // c, a, b. By group and by user, a missing value comes first, giving c, b, a.
        val a = Project(name = "a", path = "/p/3", status = ProjectStatus.NEW, currentBranch = "dev", group = Group(name = "y"), user = User("z", null, null, "zed"))
        val b = Project(name = "b", path = "/p/1", status = ProjectStatus.NEW, currentBranch = "main", group = Group(name = "x"), user = User("a", null, null, "amy"), isClean = false)
        val c = Project(name = "c", path = "/p/2", status = ProjectStatus.NEW)
        val expected = mapOf(
            SortBy.STATE to listOf(a, c, b), SortBy.GROUP to listOf(c, b, a), SortBy.NAME to listOf(a, b, c),
            SortBy.PATH to listOf(b, c, a), SortBy.CURRENT_BRANCH to listOf(c, a, b), SortBy.USER to listOf(c, b, a),
        )
        // By state, descending is not the plain reverse. Dirty b comes first, and a stays ahead of
        // c.
        val descending = mapOf(SortBy.STATE to listOf(b, a, c))
        for ((sortBy, ascending) in expected) {
            for (up in listOf(true, false)) {
                val projects = mutableListOf(b, c, a)
                orderProjects(projects, mutableStateOf(sortBy), mutableStateOf(up))
                // Descending uses the exception from the map if there is one, otherwise the
                // ascending list reversed.
                val want = if (up) ascending else descending[sortBy] ?: ascending.reversed()
                assertEquals(want.map { it.name }, projects.map { it.name }, "$sortBy $up")
            }
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aFileChangedOnDiskShowsAsDirtyAfterTheMinutelyRefresh() = runComposeUiTest {
        val repository = Files.createTempDirectory("repository").toFile()
        // A fresh repository without commits starts clean.
        org.eclipse.jgit.api.Git.init().setDirectory(repository).call().close()
        val project = Project(identifier = "repository", name = "repository", path = repository.path, status = ProjectStatus.NEW)
        globalViewModel.projects.add(project)
        try {
            val listener = RefreshProjectsListener()
            Manager.addListener(listener)
            setContent { StatusIcon(project) }
            fun tick() {
                Manager.emit(Tick())
                // Lets the refresh that a Tick starts finish on the main dispatcher before
                // checking.
                repeat(3) { runBlocking(Dispatchers.Main) { } }
            }
            tick()
            val lastRun = assertNotNull(listener.lastRun)
            File(repository, "new.txt").writeText("changed on disk")
            tick()
            // A second tick within a minute of the last run does nothing, so the new file is not
            // seen and the icon still says Clean.
            assertSame(lastRun, listener.lastRun)
            onNodeWithText("Clean").assertExists()

            // Moving the last run back 61 seconds, more than a minute, makes the next tick refresh
            // and show the project as Dirty.
            listener.lastRun = Date(lastRun.time - 61_000)
            tick()
            waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Dirty").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            // Removes the added project from the shared model even if the test failed.
            globalViewModel.projects.remove(project)
        }
    }
}
