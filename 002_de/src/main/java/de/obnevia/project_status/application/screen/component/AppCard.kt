/*
 * Wraps the caller's content in a Material card that spans the full available width and has a thin
 * black outline.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun AppCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The caller's modifier runs first, so any padding it adds lies outside the outline.
    Card(modifier.fillMaxWidth().border(width = 1.dp, color = Color.Black), content = content)
}
