/*
 * Starts the desktop program: initialises FileKit with one app id, then opens a single window that
 * shows App() and whose close request ends the whole application.
 */
package de.obnevia.project_status

import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.application
import io.github.vinceglb.filekit.FileKit

fun main() = application {

    FileKit.init(appId = "mydevbuddy")

    // The window opens maximized, so the 500 dp width only takes effect once it is restored to a
    // floating size.
    Window(
            onCloseRequest = ::exitApplication,
            title = "MyDevBuddy",
            icon = painterResource("linux/icons/logo.png"),

            state = WindowState(
                    placement = WindowPlacement.Maximized,
                    width = 500.dp,
                    isMinimized = false,
            ),
    ) {

        App()
    }
}
