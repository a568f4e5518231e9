package de.obnevia.project_status.application.state.group.add

import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import de.obnevia.project_status.globalViewModel

/**
 * The trailing icon of the parent field; it is the one that opens the menu.
 */
@Composable
internal fun AddGroupStateTrailingIcon(expanded: MutableState<Boolean>) {
    ExposedDropdownMenuDefaults.TrailingIcon(
        expanded = expanded.value,
        onIconClick = { expanded.value = true }
    )
}

@Composable
internal fun AddGroupStateDropdownItems(addGroupState: AddGroupState, expanded: MutableState<Boolean>) {
    // Choosing "-" clears the parent so the group is saved as a main group.
    DropdownMenuItem(onClick = {
        addGroupState.stateViewModel.parent.value = null
        expanded.value = false
    }) {
        Text("-")
    }
    // Items show the full path so groups with the same name under different parents can be told
    // apart. An edited group itself and its sub groups can not be its parent and are left out.
    globalViewModel.groups.filter { group -> addGroupState.group?.let { "${group.path()}/".startsWith("${it.path()}/") } != true }.forEach { group ->
        DropdownMenuItem(
            content = { Text(group.path()) },
            onClick = {
                addGroupState.stateViewModel.parent.value = group
                expanded.value = false
            }
        )
    }
}
