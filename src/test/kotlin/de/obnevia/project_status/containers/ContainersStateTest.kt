/*
 * Drives the container list screen through docker commands whose answers come from JSON and log
 * files in the folder named by DOCKER_STUB_STATE. The test writes two containers there, then
 * checks the counts, the address and port text, and the stop, start, logs and remove actions.
 */
package de.obnevia.project_status.containers

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import de.obnevia.project_status.application.state.listContainers.ListContainersState
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files

/** Runs against the docker stand-in (stubs/bin first on PATH, its state in DOCKER_STUB_STATE). */
class ContainersStateTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun setUp() {
            val home = Files.createTempDirectory("home").toFile()
            System.setProperty("user.home", home.path)
            // the commands run in the data folder
            File(home, ".mydevbuddy").mkdirs()
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun showsTheContainersAndStopsStartsRemovesAndShowsLogs() = runComposeUiTest {
        val containers = File(System.getenv("DOCKER_STUB_STATE"), "containers")
        // Deleting the parent folder clears any state left from an earlier run before the two
        // containers are written.
        containers.parentFile.deleteRecursively()
        containers.mkdirs()
        File(containers, "web.json").writeText("""{"ID": "a1b2c3d4e5f6", "Image": "nginx:latest", "State": "running", "Ports": "0.0.0.0:8080->80/tcp", "IPAddress": "172.17.0.2"}""")
        File(containers, "web.log").writeText("ready for connections\n")
        // This container has only an image and a state; every other field is absent.
        File(containers, "db.json").writeText("""{"Image": "postgres:16", "State": "exited"}""")
        val state = ListContainersState()
        setContent { state.show() }
        // Waits until exactly count nodes contain the text, not at least count, so an extra match
        // also keeps it waiting.
        fun waitFor(text: String, count: Int = 1) = waitUntil(timeoutMillis = 20_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size == count }

        waitFor("containers: 2")
        onNodeWithText(", running: 1").assertExists()
        onNodeWithText("IP: __172.17.0.2__").assertExists()
        onNodeWithText("publicPort: 8080 on container: ").assertExists()
        onNodeWithText("internalPort: 80/tcp on container: ").assertExists()

        onNodeWithText("STOP").performClick()
        // Stopping the one running container leaves both containers exited.
        waitFor("(state: exited)", 2)
        onAllNodesWithText("Start")[0].performClick()
        waitFor("(state: running)")

        onAllNodesWithText("logs")[0].performClick()
        waitFor("ready for connections")

        onNodeWithText("Ok").performClick()
        // Only one Remove button exists at this point; after the click one container is left and
        // no exited container remains.
        onNodeWithText("Remove").performClick()
        waitFor("containers: 1")
        onNodeWithText("(state: exited)", substring = true).assertDoesNotExist()
    }
}
