/*
 * Shows a full-width text field that reads and writes stateViewModel.name directly, with a Name
 * placeholder.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun ColumnScope.TableNameField(stateViewModel: StateViewModel) {
    TextField(
        value = stateViewModel.name.value,
        onValueChange = remember(stateViewModel) {
            { stateViewModel.name.value = it }
        },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Name") }
    )
}
