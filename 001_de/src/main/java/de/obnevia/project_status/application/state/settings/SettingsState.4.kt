package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import de.obnevia.project_status.application.model.ProjectListMode
import de.obnevia.project_status.application.state.StateInterface

// Composables that build the project list mode dropdown of the edit settings screen:
// its text field, its menu and the menu items.
// Declared elsewhere in this class:
//   private fun onExpandedChange(expanded: MutableState<Boolean>, value: Boolean)
//   private fun onProjectListModeChange(value: String)
//   private fun trailingIconContent(expanded: MutableState<Boolean>)
object SettingsState : StateInterface {

  @Composable
  private fun dropdownItemLabel(mode: ProjectListMode, rowScope: RowScope) {
    Text(text = mode.representation)
  }

  @Composable
  private fun exposedDropdownMenuItems(
    viewModel: StateViewModel,
    expanded: MutableState<Boolean>,
    columnScope: ColumnScope
  ) {
    ProjectListMode.values().forEach { mode ->
      val onClick = remember(viewModel, mode.ordinal) {
        {
          // The view model holds the mode's representation string, not the enum, which is the same
          // text the field displays.
          viewModel.projectListMode.value = mode.representation
          // Picking a mode also closes the menu.
          expanded.value = false
        }
      }
      DropdownMenuItem(onClick = onClick) {
        dropdownItemLabel(mode, this)
      }
    }
  }

  @OptIn(ExperimentalMaterialApi::class)
  @Composable
  private fun exposedDropdownMenuBoxContent(
    viewModel: StateViewModel,
    expanded: MutableState<Boolean>,
    scope: ExposedDropdownMenuBoxScope
  ) {
    val toggle: () -> Unit = remember {
      { expanded.value = !expanded.value }
    }
    val modifier = Modifier.clickable(onClick = toggle)

    val textChanged: (String) -> Unit = remember {
      { value -> onProjectListModeChange(value) }
    }

    // Disabled and read-only, so the shown value changes only through the menu items; taps open or
    // close the menu through the clickable modifier.
    TextField(
      value = viewModel.projectListMode.value,
      onValueChange = textChanged,
      modifier = modifier,
      enabled = false,
      readOnly = true,
      trailingIcon = { trailingIconContent(expanded) },
      colors = ExposedDropdownMenuDefaults.textFieldColors()
    )

    val dismiss: () -> Unit = remember {
      { expanded.value = false }
    }

    // Shown only while expanded is true; dismissing sets it to false.
    scope.ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = dismiss) {
      exposedDropdownMenuItems(viewModel, expanded, this)
    }
  }

  @OptIn(ExperimentalMaterialApi::class)
  @Composable
  private fun valueColumnContent(viewModel: StateViewModel, columnScope: ColumnScope) {
    // One state shared by the box, the field's toggle and the items, starting closed.
    val expanded = remember { mutableStateOf(false) }

    val expandedChanged: (Boolean) -> Unit = remember {
      { value -> onExpandedChange(expanded, value) }
    }

    ExposedDropdownMenuBox(
      expanded = expanded.value,
      onExpandedChange = expandedChanged
    ) {
      exposedDropdownMenuBoxContent(viewModel, expanded, this)
    }
  }
}
