package de.obnevia.project_status

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState

import io.github.vinceglb.filekit.FileKit

internal object ComposableSingletonsMainKt {
  val windowContent: @Composable FrameWindowScope.() -> Unit = {
    App()
  }
  /**
   * FileKit is initialised before the window opens. The window starts maximized, so the 500.dp
   * width applies only in floating placement.
   */
  val applicationContent: @Composable ApplicationScope.() -> Unit = {
    FileKit.init("mydevbuddy")
    val _painter: Painter = painterResource("linux/icons/logo.png")
    val _title = globalViewModel.currentConfig.name+"'s DevBuddy"
    val _state = WindowState(placement = WindowPlacement.Maximized, isMinimized = false, width = 500.dp)
    Window(
      this::exitApplication,
      _state,
      title = _title,
      icon = _painter,
      content = windowContent,
    )
  }
}
