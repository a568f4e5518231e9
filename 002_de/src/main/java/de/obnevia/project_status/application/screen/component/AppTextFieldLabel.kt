/*
 * Renders bold text in a fixed 100 dp wide box with a dark gray outline.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun AppTextFieldLabel(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier.width(100.dp).border(width = 1.dp, color = Color.DarkGray).padding(5.dp),
        fontWeight = FontWeight.Bold
    )
}
