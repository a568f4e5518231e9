/*
 * Renders a lazy-list debug row that shows globalViewModel.pathToProjects, labelled as the path to
 * project files, as full-width, left-aligned 14 sp text like the sibling rows.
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

object ProjectFilesPathItem {

    @Composable
    fun LazyItemScope.Content() {
        Text("path to project files: ${globalViewModel.pathToProjects}",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 14.sp,
            textAlign = TextAlign.Start)
    }
}
