/*
 * Renders a read-only text field with a menu for picking the group of a StateViewModel. The caller
 * owns expandedGroupDropdown, which drives both the trailing icon and the menu. Each menu item
 * writes its choice into stateViewModel.group and then closes the menu. The two fixed entries come
 * first, then one entry per item of globalViewModel.groups.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.foundation.clickable
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import de.obnevia.project_status.globalViewModel

@Composable
fun ExposedDropdownMenuBoxScope.GroupDropdownBox(
    stateViewModel: StateViewModel,
    expandedGroupDropdown: MutableState<Boolean>
) {

    // Clicking the field toggles the menu, but the icon only opens it. onValueChange does nothing
    // because readOnly leaves the menu items as the only way to change the value.
    TextField(
        modifier = Modifier
            .clickable(onClick = remember {
                { expandedGroupDropdown.value = !expandedGroupDropdown.value }
            }),
        value = stateViewModel.group.value ?: "",
        onValueChange = { },
        readOnly = true,
        trailingIcon = {
            ExposedDropdownMenuDefaults.TrailingIcon(
                expanded = expandedGroupDropdown.value,
                onIconClick = { expandedGroupDropdown.value = true }
            )
        },
        colors = ExposedDropdownMenuDefaults.textFieldColors()
    )

    ExposedDropdownMenu(
        expanded = expandedGroupDropdown.value,
        onDismissRequest = { expandedGroupDropdown.value = false }
    ) {
        DropdownMenuItem(onClick = {
            stateViewModel.group.value = null
            expandedGroupDropdown.value = false
        }) {
            Text("[No Group]")
        }

        DropdownMenuItem(onClick = {
            stateViewModel.group.value = ""
            expandedGroupDropdown.value = false
        }) {
            Text("[Root Group]")
        }

        globalViewModel.groups.forEach {
            DropdownMenuItem(onClick = {
                stateViewModel.group.value = it.identifier
                expandedGroupDropdown.value = false
            }) {
                Text(it.path())
            }
        }
    }
}
