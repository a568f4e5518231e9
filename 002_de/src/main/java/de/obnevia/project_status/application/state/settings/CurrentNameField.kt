/*
 * Shows a full-width Name text field that reads and writes the given StateViewModel's name state.
 */
package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Text field bound to the editing model's name.
 */
@Composable
fun ColumnScope.CurrentNameField(viewModel: StateViewModel) {

  // Remembered per view model, so recompositions pass the same callback, while another view model
  // gets a new one.
  val onValueChange: (String) -> Unit = remember(viewModel) {
    {
      viewModel.name.value = it
    }
  }

  TextField(
          value = viewModel.name.value,
          onValueChange = onValueChange,
          modifier = Modifier.fillMaxWidth(),
          label = { Text("Name") }
  )
}
