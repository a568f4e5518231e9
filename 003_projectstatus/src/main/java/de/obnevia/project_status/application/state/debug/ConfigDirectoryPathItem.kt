/*
 * Renders one debug row with the config directory path read from globalViewModel. The
 * LazyItemScope receiver means Content can only be called inside a lazy list item block.
 */
package de.obnevia.project_status.application.state.debug

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import de.obnevia.project_status.globalViewModel

object ConfigDirectoryPathItem {

    @Composable
    fun LazyItemScope.Content() {
        Text("path to config directory: ${globalViewModel.pathToConfigDirectory}",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 14.sp,
            textAlign = TextAlign.Start)
    }
}
