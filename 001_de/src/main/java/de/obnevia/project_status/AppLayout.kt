/*
 * Lays out the main screen as a message bar followed by a row holding Menu and ContentColumn. The
 * bar reads globalViewModel.messageCount to decide whether it is collapsed. Each message row's
 * delete icon removes its entry from globalViewModel.messages and then resets the count, so the
 * two values must stay in step.
 */
package de.obnevia.project_status

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import de.obnevia.project_status.application.screen.component.ContentColumn
import de.obnevia.project_status.application.screen.component.Menu
import de.obnevia.project_status.application.screen.component.buttonHeight
import de.obnevia.project_status.application.screen.component.buttonWidth

internal object AppLayout {
  /**
   * Renders nothing while the count is zero; otherwise it renders one row per entry of messages,
   * showing the entry's value next to a delete button.
   */
  val snackbarContent = @Composable {
    if (globalViewModel.messageCount != 0) {
      Column() {
        globalViewModel.messages.forEach { message ->
          Row() {
            Icon(
              imageVector = Icons.Default.Delete,
              contentDescription = "delete foo",
              modifier = Modifier.clickable() {
                // The count is recomputed from the map's size right after removal because the
                // bar's height and colour read messageCount, not messages; for example, deleting
                // the only entry sets it to 0 and collapses the bar.
                globalViewModel.messages.remove(message.key)
                globalViewModel.messageCount = globalViewModel.messages.size
              }.background(Color.White).border(1.dp, Color.Black)
                .height(buttonHeight).width(buttonWidth)
                .padding(2.dp), tint = Color.Red,
            )
            Text(text = message.value)
          }
        }

      }
    }
  }
  val messageBar = @Composable {
    val modifier = Modifier.fillMaxWidth()
      .padding(bottom = 20.dp)
      .zIndex(100f).offset() {
        IntOffset(0,0)
      }
    // With zero messages the bar is 0.dp tall on white; with any message it is 100.dp tall on
    // black.
    val height = if (globalViewModel.messageCount == 0) 0.dp else 100.dp
    val snackbarModifier = modifier
      .height(height)
      .background(
        if (globalViewModel.messageCount == 0) Color.White else Color.Black
      )
    Snackbar(snackbarModifier,
      content = snackbarContent
    )
    Row() {
      Menu()
      ContentColumn()
    }
  }
}
