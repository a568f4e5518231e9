/*
 * Renders a lazy-list debug row that shows globalViewModel.pathToGroups, labelled as the path to
 * group files, as full-width, left-aligned 14 sp text like the other debug rows.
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

object GroupFilesPathItem {

    @Composable
    fun LazyItemScope.Content() {
        Text("path to group files: ${globalViewModel.pathToGroups}",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 14.sp,
            textAlign = TextAlign.Start)
    }
}
