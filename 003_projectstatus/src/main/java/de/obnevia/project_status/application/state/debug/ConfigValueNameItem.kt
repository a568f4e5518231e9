/*
 * Renders a lazy-list debug row with the name of globalViewModel.currentConfig as full-width,
 * left-aligned 14 sp text, styled the same as the neighbouring path rows in this package.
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

object ConfigValueNameItem {

    @Composable
    fun LazyItemScope.Content() {
        Text("config value name: ${globalViewModel.currentConfig.name}",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 14.sp,
            textAlign = TextAlign.Start)
    }
}
