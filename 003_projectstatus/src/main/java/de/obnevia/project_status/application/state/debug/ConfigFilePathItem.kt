/*
 * Renders a debug row inside a lazy list item that shows globalViewModel's config file path as
 * full-width, left-aligned 14 sp text, styled like the sibling debug rows.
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

object ConfigFilePathItem {

    @Composable
    fun LazyItemScope.Content() {
        Text("path to config file: ${globalViewModel.pathToConfigFile}",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 14.sp,
            textAlign = TextAlign.Start)
    }
}
