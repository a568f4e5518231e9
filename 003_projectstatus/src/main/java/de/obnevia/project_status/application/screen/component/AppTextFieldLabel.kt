/*
 * Renders bold text in a fixed 120 dp wide box framed by a thin, faint, semi-transparent border.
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
fun AppTextFieldLabel(
    modifier: Modifier = Modifier,
    text: String
) {
    Text(
        modifier = modifier
            .width(120.dp)
            .border(width = 1.dp, color = Color(0.95f, 0.95f, 0.95f, alpha = 0.6f))
            .padding(10.dp),
        text = text,
        fontWeight = FontWeight.Bold
    )
}
