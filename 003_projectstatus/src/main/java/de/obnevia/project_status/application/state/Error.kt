/*
 * Renders the error state for the StateInterface show() contract as a vertical lazy list holding a
 * red warning icon, a short heading and an apology line.
 */
package de.obnevia.project_status.application.state

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.ui.tooling.preview.Preview

class Error : StateInterface {
    @Preview
    @Composable
    override fun show() {
        // Each entry is its own lazy list item, so the column scrolls if the content ever outgrows
        // the screen.
        LazyColumn {
            item {
                ErrorIcon()
            }

            item {
                Text("Error!")
            }

            item {
                Text("Some error's happened. We try our best to fix the problem.")
            }
        }
    }
}

@Composable
fun ErrorIcon() {
    Icon(Icons.Default.Warning, contentDescription = "error", tint = Color.Red)
}
