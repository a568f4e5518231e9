/*
 * Renders the loading state for the StateInterface show() contract as one plain text line.
 */
package de.obnevia.project_status.application.state

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import org.jetbrains.compose.ui.tooling.preview.Preview

class Loading : StateInterface {
    @Preview
    @Composable
    override fun show() {
        Text("loading...")
    }
}
