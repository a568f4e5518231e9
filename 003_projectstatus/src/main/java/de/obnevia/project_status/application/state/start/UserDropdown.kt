/*
 * Shows the user selected in stateViewModel in a read-only field with an exposed dropdown that
 * lists a blank entry and then each user in globalViewModel. The shared expandedUserDropdown flag
 * opens and closes the menu, and picking an entry writes its display text into stateViewModel.user
 * before collapsing the menu.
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
import androidx.compose.ui.Modifier
import de.obnevia.project_status.globalViewModel

@Composable
fun ExposedDropdownMenuBoxScope.UserDropdown(stateViewModel: StateViewModel, expandedUserDropdown: MutableState<Boolean>) {
    // A null user shows as empty text, the same as the blank first menu item.
    val displayUser = stateViewModel.user.value ?: ""

    // Typing is ignored, so the value changes only through the menu items below.
    TextField(displayUser, onValueChange = {}, readOnly = true,
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expandedUserDropdown.value, onIconClick = { expandedUserDropdown.value = true }) },
        colors = ExposedDropdownMenuDefaults.textFieldColors(),
        modifier = Modifier.clickable { expandedUserDropdown.value = !expandedUserDropdown.value })
    ExposedDropdownMenu(
        expandedUserDropdown.value,
        onDismissRequest = { expandedUserDropdown.value = false }) {
        // Empty entry clears the selected user
        DropdownMenuItem({
            stateViewModel.user.value = null
            expandedUserDropdown.value = false
        }) {
            Text("")
        }
        globalViewModel.users.forEach {
            DropdownMenuItem({
                // The display string is stored, not the user object itself.
                stateViewModel.user.value = it.display()
                expandedUserDropdown.value = false
            }) {
                Text(it.display())
            }
        }
    }
}
