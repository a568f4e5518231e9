/*
 * Wraps caller content in a Material card with 5 dp elevation that stretches to the full available
 * width.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        elevation = 5.dp
    ) {
        content()
    }
}
