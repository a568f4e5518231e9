/*
 * Renders a lazy-list debug row with the config file's contents, read by CommonBridge.readFile
 * from globalViewModel's config file path.
 */
package de.obnevia.project_status.application.state.debug

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.globalViewModel

object ConfigFileContentItem {

    @Composable
    fun LazyItemScope.Content() {
        // The file is read directly in the composable body, so the read repeats on every
        // recomposition of this item.
        Text("config file content: ${CommonBridge.readFile(globalViewModel.pathToConfigFile)}",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 14.sp,
            textAlign = TextAlign.Start)
    }
}
