/*
 * Renders a bold, underlined 16 sp heading that stretches to the full width offered by its parent,
 * with caller modifiers applied before the width.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun HeadLine(text: String, modifier: Modifier = Modifier) {
    // The text box fills the row, but the underline still runs only beneath the characters.
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        fontSize = 16.sp,
        fontWeight = FontWeight.ExtraBold,
        textDecoration = TextDecoration.Underline,
    )
}
