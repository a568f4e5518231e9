/*
 * Builds the application content: it initialises FileKit, then opens one maximized window whose
 * content is App() and whose close action exits the application.
 */
package de.obnevia.project_status

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState

import io.github.vinceglb.filekit.FileKit

internal object MainWindow {
  val windowContent: @Composable FrameWindowScope.() -> Unit = {
    App()
  }
  /**
   * The title is read from globalViewModel.currentConfig.name, so a config name N gives the title
   * "N's DevBuddy".
   */
  val applicationContent: @Composable ApplicationScope.() -> Unit = {
    FileKit.init("mydevbuddy")
    Window(
      this::exitApplication,
      WindowState(placement = WindowPlacement.Maximized, isMinimized = false, width = 500.dp),
      title = globalViewModel.currentConfig.name+"'s DevBuddy",
      icon = painterResource("linux/icons/logo.png"),
      content = windowContent,
    )
  }
}
