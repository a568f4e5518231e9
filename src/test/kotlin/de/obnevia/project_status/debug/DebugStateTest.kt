/*
 * Tests the debug screen against a local HTTPS server that answers for the update host. The
 * companion points updates.example at this machine and trusts a certificate made for it. The first
 * test checks the base information and log tabs, the second how CheckForUpdate compares versions
 * and logs failures, and the third log rotation on a tick.
 */
package de.obnevia.project_status.debug

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.events.Manager
import de.obnevia.project_status.application.events.logRotate.LogRotateListener
import de.obnevia.project_status.application.events.globalEvent.Tick
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.model.ProjectStatus
import de.obnevia.project_status.application.model.VersionControl
import de.obnevia.project_status.application.screen.component.ContentColumn
import de.obnevia.project_status.application.state.debug.DebugState
import de.obnevia.project_status.application.state.debug.CheckForUpdate
import de.obnevia.project_status.application.utility.Logger
import de.obnevia.project_status.globalViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DebugStateTest {
    companion object {
        /**
         * The server reads this on each request, so a test sets it before starting a check to
         * choose the answer.
         */
        private var versions = ""
        private lateinit var server: HttpsServer

        /**
         * The update address in the code (updates.example) resolves to this machine, where an HTTPS
         * server with a self-made certificate, which this JVM trusts, serves `versions`.
         */
        @JvmStatic
        @BeforeAll
        fun setUp() {
            val home = Files.createTempDirectory("home").toFile()
            System.setProperty("user.home", home.path)
            // The screen shows this as the current version and compares it with the served list.
            System.setProperty("jpackage.app-version", "1.9.0")
            // The host name is read from /proc and also written into the hosts file, so it still
            // resolves once that file is in use.
            val hostName = File("/proc/sys/kernel/hostname").readText().trim()
            File(home, "hosts").writeText("127.0.0.1 localhost updates.example $hostName\n")
            // With this property the JVM resolves names from the file, so updates.example goes to
            // 127.0.0.1.
            System.setProperty("jdk.net.hosts.file", File(home, "hosts").path)
            val store = File(home, "updates.p12")
            ProcessBuilder(
                File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "updates",
                "-keyalg", "RSA", "-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example",
                "-keystore", store.path, "-storetype", "PKCS12", "-storepass", "secret"
            ).start().waitFor()
            // The same key store serves as the trust store, so the JVM trusts the server's own
            // certificate.
            System.setProperty("javax.net.ssl.trustStore", store.path)
            System.setProperty("javax.net.ssl.trustStorePassword", "secret")
            val keyStore = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret".toCharArray()) } }
            val keys = KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, "secret".toCharArray()) }
            server = HttpsServer.create(InetSocketAddress(443), 0)
            server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
            server.createContext("/versions.json") { exchange ->
                val body = versions.toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
        }

        @JvmStatic
        @AfterAll
        fun tearDown() = server.stop(0)

        /**
         * A polling wait for code outside Compose; it checks every 20 ms and fails after 10
         * seconds.
         */
        private fun waitFor(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                assertTrue(System.currentTimeMillis() < end, "timed out")
                Thread.sleep(20)
            }
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun baseInformationShowsTheNewerVersionTheFilesAndProjectsAndTheLogTabTheLines() = runComposeUiTest {
        // The wait below expects the debian list on the test machine. Compared part by part,
        // 1.10.0 is newer than 1.9.0, although it sorts before 1.9.0 as plain text.
        versions = """{"debian": ["1.10.0"], "windows": ["2.0.0"]}"""
        // The screen lists this group file's path and its raw text.
        val groupFile = File(globalViewModel.pathToGroups, "g1.json").apply { parentFile.mkdirs(); writeText("{\"name\": \"g1\"}") }
        globalViewModel.projects.add(Project(name = "p1", path = "/tmp/p1", status = ProjectStatus.CLEAN, versionControl = VersionControl.GIT))
        Logger.add("older log line")
        Logger.add("newer log line")
        globalViewModel.setApplicationState(DebugState())
        setContent { ContentColumn() }

        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("A newer version (1.10.0)", substring = true).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("you = ${CommonBridge.getUserName()}@${CommonBridge.getHostName()}").assertExists()
        onNodeWithText("version: 1.9.0").assertExists()
        onNodeWithText("platform: ${CommonBridge.getPlatform()!!.lowercase()}").assertExists()
        onNodeWithText("${groupFile.path}:").assertExists()
        onNodeWithText("{\"name\": \"g1\"}").assertExists()
        onNodeWithText("p1").assertExists()
        onNodeWithText("GIT").assertExists()

        onNodeWithText("Log").performClick()
        Logger.add("newest log line")
        // Leaving Log and opening it again rebuilds the tab after the newest line was added.
        onNodeWithText("Base Information").performClick()
        onNodeWithText("Log").performClick()
        val shown = onAllNodesWithText("log line", substring = true).fetchSemanticsNodes().map { it.config.toString() }
        // The Log tab lists lines newest first; the regex takes the word before "log line" from
        // each node's semantics text.
        assertEquals(listOf("newest", "newer", "older"), shown.map { Regex("(\\w+) log line").find(it)!!.groupValues[1] })
    }

    @Test
    fun theFirstVersionOfThePlatformIsComparedBySemverAndFailuresAreLogged() {
        versions = """{"debian": ["1.10.0", "3.0.0"], "windows": ["1.9.0"]}"""
        fun check(platform: String, current: String): Pair<String?, Boolean> {
            val latest = mutableStateOf<String?>(null)
            val update = mutableStateOf(false)
            // Runs the check; its results arrive later in latest and update, so the test polls for
            // them.
            CheckForUpdate(mutableStateOf(platform), latest, current, update)()
            waitFor { latest.value != null }
            // waitFor only watches latest, so this pause leaves time for update to be written if
            // that happens after latest.
            Thread.sleep(100)
            return latest.value to update.value
        }
        // "java 17 linux" gets the first entry of the debian list. 1.10.0 beats 1.9.0, so an
        // update is flagged; 3.0.0 is not taken, because only the first entry is used.
        assertEquals("1.10.0" to true, check("java 17 linux", "1.9.0"))
        assertEquals("1.10.0" to false, check("java 17 linux", "1.10.0"))
        assertEquals("1.9.0" to false, check("windows", "1.9.0"))
        // A current version that is not semver leaves update false and logs the error that the
        // test waits for below.
        assertEquals("1.10.0" to false, check("java 17 linux", "-dev-"))
        waitFor { Logger.lines.any { "[ERROR]" in it && "Failed to compare versions" in it } }

        // A body that is not JSON makes the whole check fail, and that failure is logged with a
        // different message.
        versions = "not found"
        CheckForUpdate(mutableStateOf("linux"), mutableStateOf(null), "1.9.0", mutableStateOf(false))()
        waitFor { Logger.lines.any { "[ERROR]" in it && "Failed to check for updates" in it } }
    }

    @Test
    fun theTickMovesALogPast10MiBToDot1AndDot1ToDot2() {
        val dir = File(globalViewModel.pathToConfigDirectory).apply { mkdirs() }
        val log = File(dir, "application.log")
        File(dir, "application.log.1").writeText("older")
        log.writeBytes(ByteArray(10 * 1024 * 1024))
        // Called directly, without the event manager. At exactly 10 MiB the file is not moved, so
        // rotation needs more than that size.
        LogRotateListener().handle(Tick())
        assertTrue(log.exists(), "exactly 10 MiB stays")

        log.appendText("x")
        Manager.addListener(LogRotateListener())
        Manager.emit(Tick())
        // Runs an empty block on the main dispatcher, which returns only after tasks queued there
        // earlier have run, so the checks come after the listener's work.
        runBlocking(Dispatchers.Main) {}
        assertFalse(log.exists())
        assertEquals(10L * 1024 * 1024 + 1, File(dir, "application.log.1").length())
        // The old .1 file moves to .2 before the log becomes .1, so its content survives.
        assertEquals("older", File(dir, "application.log.2").readText())
    }
}
