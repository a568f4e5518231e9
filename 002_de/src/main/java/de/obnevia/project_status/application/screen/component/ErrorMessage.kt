/*
 * Shows the given text in bold red with no layout modifier, so it takes only the text's size.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
fun ErrorMessage(text: String) {
    Text(text = text, color = Color.Red, fontWeight = FontWeight.Bold)
}
