/*
 * Shows a full-width text field bound two-way to the view model's name state, with a placeholder
 * while it is empty.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ColumnScope.StartStateNameField(viewModel: StateViewModel) {
    // Each keystroke writes the new text straight into viewModel.name, and the field reads it back
    // from there as its value on recomposition.
    TextField(viewModel.name.value, onValueChange = {
        viewModel.name.value = it
    }, modifier = Modifier.fillMaxWidth(), placeholder = { Text("name") })
}
