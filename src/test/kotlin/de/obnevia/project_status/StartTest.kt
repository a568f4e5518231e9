/*
 * Runs the real fetch of globalViewModel against a fresh temporary home folder and polls state
 * until it reaches StartState. The first test checks the folders, config and log that fetch
 * writes. The second seeds data files and fetches twice.
 */
package de.obnevia.project_status

import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.state.Loading
import de.obnevia.project_status.application.state.start.StartState
import de.obnevia.project_status.application.utility.jsonTool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.delay
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class StartTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun emptyHome() {
            // This is set once before the tests, so both tests share this home, and anything one
            // test writes is still there in the other.
            System.setProperty("user.home", Files.createTempDirectory("home").toString())
        }
    }

    @Test
    fun fetchOnAnEmptyHomeCreatesTheDataFolderAndEndsOnTheStartState() = runBlocking(Dispatchers.Main) {
        globalViewModel.fetch()
        // Polls every 20 ms and fails after 10 seconds if fetch never reaches StartState.
        withTimeout(10_000) {
            while (globalViewModel.state !is StartState) delay(20)
        }
        val data = File(System.getProperty("user.home"), ".mydevbuddy")
        for (folder in listOf("groups", "projects", "users")) assertTrue(File(data, folder).isDirectory, folder)
        assertTrue(File(data, "config.json").readText().contains("\"projectListMode\": \"default\""))
        assertTrue(File(data, "application.log").readText().contains("fetching done..."))
    }

    @Test
    fun aSecondFetchLoadsNothingTwiceAndAnUnreadableFileIsSkipped() = runBlocking(Dispatchers.Main) {
        val data = File(System.getProperty("user.home"), ".mydevbuddy")
        listOf("groups", "users").forEach { File(data, it).mkdirs() }
        File(data, "groups/w.json").writeText(jsonTool.encodeToString(Group(identifier = "w", name = "work")))
        // A lone "{" is not valid JSON, so this group file can not be decoded.
        File(data, "groups/broken.json").writeText("{")
        File(data, "users/a.json").writeText("""{"name": "", "title": "", "email": "a@example.org", "username": "a"}""")
        repeat(2) {
            // Going back to Loading first makes the wait below see a new change to StartState, not
            // the one left over from before.
            globalViewModel.setApplicationState(Loading())
            globalViewModel.fetch()
            withTimeout(10_000) { while (globalViewModel.state !is StartState) delay(20) }
        }
        // Exactly one group and one user after two fetches: the second fetch added no copies, and
        // the broken file left no entry and did not stop the other files loading.
        assertEquals(listOf("work"), globalViewModel.groups.map { it.name })
        assertEquals(listOf("a"), globalViewModel.users.map { it.username })
    }
}
