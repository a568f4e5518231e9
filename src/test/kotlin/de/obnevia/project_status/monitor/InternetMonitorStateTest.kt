/*
 * Tests the internet monitor: pinging a host by name while its screen is composed, and stopping
 * once the screen leaves the composition. A second test pings a name that cannot resolve. It
 * expects every result to count as dropped, only the last showPingItems results to be kept, and
 * connected to turn false. Results are read from the state's stateViewModel, which both the screen
 * and ping() fill.
 */
package de.obnevia.project_status.monitor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.state.internetMonitor.InternetMonitorState
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class InternetMonitorStateTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun emptyHome() {
            System.setProperty("user.home", Files.createTempDirectory("home").toString())
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun theScreenPingsByNameWhileShownAndStopsWhenLeft() = runComposeUiTest {
        val state = InternetMonitorState("localhost")
        // Snapshot state, so setting it to false removes show() from the composition and should
        // end the ping loop.
        var shown by mutableStateOf(true)
        setContent { if (shown) state.show() }
        // Two results show that pinging repeats, and it does not just run once.
        waitUntil(timeoutMillis = 10_000) { state.stateViewModel.pingResults.size >= 2 }

        onNodeWithText("host name: ${CommonBridge.getHostName()}").assertExists()
        onNodeWithText("local ip:", substring = true).assertExists()
        onNodeWithText("connected").assertExists()
        assertTrue(onAllNodesWithText(" ms", substring = true).fetchSemanticsNodes().isNotEmpty())
        assertTrue(state.stateViewModel.pingResults.none { it.dropped })

        shown = false
        waitForIdle()
        val count = state.stateViewModel.pingResults.size
        // Both the virtual test clock and real time are advanced, so a ping loop driven by either
        // would have produced new results if it were still running.
        mainClock.advanceTimeBy(5_000)
        Thread.sleep(1_500)
        waitForIdle()
        assertEquals(count, state.stateViewModel.pingResults.size)
    }

    @Test
    fun anUnknownNameCountsAsDroppedAndOnlyTheLastResultsAreKept() = runBlocking {
        // ".invalid" is a reserved top-level name that never resolves.
        val state = InternetMonitorState("nothing.invalid")
        state.stateViewModel.showPingItems.value = 2
        state.stateViewModel.connected.value = true
        // Three pings with room for two leave two results, both dropped, and turn connected from
        // true to false.
        repeat(3) { state.ping() }
        assertEquals(listOf(true, true), state.stateViewModel.pingResults.map { it.dropped })
        assertEquals(false, state.stateViewModel.connected.value)
    }
}
