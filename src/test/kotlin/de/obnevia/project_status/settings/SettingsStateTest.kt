/*
 * Tests the settings screen against a data folder that holds a stored config and one stored user,
 * which the program loads once before any test. Editing the name, theme and list mode, enabling
 * IntelliJ, adding a user and removing the old one, then saving, must write config.json and the
 * user files. It must also update globalViewModel and return to the start page with a message.
 * Storing and removing a git-found user must create and delete its file. Detecting a binary that
 * is not on PATH must report it and keep the configured path.
 */
package de.obnevia.project_status.settings

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import de.obnevia.project_status.application.configuration.DevBuddyConfiguration
import de.obnevia.project_status.application.model.ColorDefinition
import de.obnevia.project_status.application.model.User
import de.obnevia.project_status.application.state.settings.SettingsState
import de.obnevia.project_status.application.state.start.StartState
import de.obnevia.project_status.application.utility.MD5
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
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class SettingsStateTest {
    companion object {
        /**
         * The ".mydevbuddy" folder under the temporary home, shared by all tests.
         */
        private lateinit var data: File
        /**
         * A user file is named by the MD5 of "_<username>_<email>", so each username and email
         * pair maps to one file.
         */
        private fun userFile(username: String, email: String) = File(data, "users/${MD5.get("_${username}_$email")}.json")

        /** A data folder with a stored config and one stored user, read as the program starts. */
        @JvmStatic
        @BeforeAll
        fun storedHome() {
            val home = Files.createTempDirectory("home").toFile()
            System.setProperty("user.home", home.path)
            data = File(home, ".mydevbuddy").apply { File(this, "users").mkdirs() }
            File(data, "config.json").writeText("""{"theme": {}, "name": "Ada", "pathToIntelliJBinary": "/opt/ide"}""")
            userFile("old", "old@example.org").writeText("""{"name": "", "title": "", "email": "old@example.org", "username": "old"}""")
            // fetch runs on the main dispatcher. The loop polls every 20 ms and fails after 10
            // seconds if the start state never comes.
            runBlocking(Dispatchers.Main) {
                globalViewModel.fetch()
                withTimeout(10_000) { while (globalViewModel.state !is StartState) delay(20) }
            }
        }
    }

    @Test
    fun editedSettingsAndUsersAreStoredAndTheStartPageFollows() = runComposeUiTest {
        // Set before the screen is shown, so saving must carry this colour into the stored theme
        // as ColorDefinition(10, 20, 30).
        globalViewModel.theme_Sidebar_Background.value = Color(10, 20, 30)
        setContent { SettingsState().show() }
        onNodeWithText("current path = /opt/ide").assertExists()

        onNodeWithText("Ada").performTextReplacement("Grace")
        onNodeWithText("default").performClick()
        onNodeWithText("table").performClick()
        onAllNodes(isToggleable())[1].performClick() // PHPStorm, IntelliJ, ...
        onNodeWithText("User name").performTextInput("new")
        onNodeWithText("User email address").performTextInput("new@example.org")
        onNodeWithText("add").performClick()
        onNodeWithText("new <new@example.org>").assertExists()
        // The second remove button, which the next assertion shows belongs to the old user.
        onAllNodesWithText("remove")[1].performClick()
        onNodeWithText("old <old@example.org>").assertDoesNotExist()
        // Save sits below the visible part of the scrolling column.
        onNode(hasScrollAction()).performScrollToNode(hasText("Save"))
        onNodeWithText("Save").performClick()

        val stored = jsonTool.decodeFromString<DevBuddyConfiguration>(File(data, "config.json").readText())
        // The saved file must match the configuration the model now holds.
        assertEquals(globalViewModel.currentConfig, stored)
        assertEquals(listOf("Grace", "table", true, "/opt/ide"), with(stored) { listOf(name, projectListMode, useIntelliJ, pathToIntelliJBinary) })
        assertEquals(ColorDefinition(10, 20, 30), stored.theme.sidebarBackground)
        assertTrue(userFile("new", "new@example.org").readText().contains("\"email\": \"new@example.org\""))
        // Removing a user in the form must delete its file when saving.
        assertFalse(userFile("old", "old@example.org").exists())
        assertEquals(listOf("new <new@example.org>"), globalViewModel.users.map { it.display() })
        assertTrue(globalViewModel.state is StartState)
        assertTrue("settings stored" in globalViewModel.messages.values)
    }

    @Test
    fun aUserFoundFromGitIsRemovedWithItsFile() {
        // named as examineProject names a user that git reports and no stored user matches
        val bob = User(name = "auto detected", title = "auto detected", email = "bob@example.org", username = "bob")
        globalViewModel.storeUser(bob)
        assertTrue(userFile("bob", "bob@example.org").exists())
        globalViewModel.removeUser(bob)
        assertFalse(userFile("bob", "bob@example.org").exists())
    }

    @Test
    fun aBinaryNotOnThePathIsReportedAndThePathKept() = runComposeUiTest {
        // Sets a Rider path that detection cannot confirm, assuming rider is not on PATH where the
        // tests run.
        globalViewModel.currentConfig = globalViewModel.currentConfig.copy(pathToRiderBinary = "/opt/rider")
        setContent { SettingsState().show() }
        onNode(hasScrollAction()).performScrollToNode(hasText("detect Rider binary"))
        onNodeWithText("detect Rider binary").performClick()
        waitUntil(timeoutMillis = 5_000) { "rider not found on PATH" in globalViewModel.messages.values }
        // A failed detection reports the problem but keeps the path already configured.
        onNodeWithText("current path = /opt/rider").assertExists()
    }
}
