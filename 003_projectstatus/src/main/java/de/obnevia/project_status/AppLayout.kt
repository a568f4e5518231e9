/*
 * Shows the messages held by globalViewModel as rows, each a delete icon followed by the message
 * text. The rows appear only while messageCount is nonzero, and clicking an icon removes that
 * message by key and writes the new size back into messageCount.
 */
package de.obnevia.project_status

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import de.obnevia.project_status.application.screen.component.buttonHeight
import de.obnevia.project_status.application.screen.component.buttonWidth

internal object AppLayout {

   @Composable
   operator fun invoke() {

      // The check uses the stored count rather than the messages themselves, so both must be kept
      // in step.
      if (globalViewModel.messageCount != 0) {
         Column {
            for (message in globalViewModel.messages) {
               Row {
                  // Clicking the icon removes the message and refreshes the count
                  val deleteModifier = Modifier
                     .clickable {
                        globalViewModel.messages.remove(message.key)
                        // With one message left, removing it sets the count to 0 and the whole
                        // column disappears.
                        globalViewModel.messageCount = globalViewModel.messages.size
                     }
                     .background(Color.White)
                     .border(1.dp, Color.Black)
                     .height(buttonHeight)
                     .width(buttonWidth)

                  Icon(
                     Icons.Default.Delete,
                     "delete foo",
                     modifier = deleteModifier.padding(2.dp),
                     tint = Color.Red
                  )
                  // Entry values are the displayed text, and keys are used only for removal.
                  Text(message.value)
               }
            }
         }
      }
   }
}
