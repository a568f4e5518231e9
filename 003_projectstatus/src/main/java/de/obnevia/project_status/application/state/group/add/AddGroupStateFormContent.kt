/*
 * Renders the parent selector of the add-group-state form inside the caller's flow row. A
 * read-only text field shows the current parent's name, and the shared expanded flag opens and
 * closes the menu whose items come from AddGroupStateDropdownItems.
 */
package de.obnevia.project_status.application.state.group.add

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import de.obnevia.project_status.application.screen.component.AppTextFieldLabel

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun AddGroupStateFormContent(
    flowRowScope: FlowRowScope,
    expanded: MutableState<Boolean>,
    addGroupState: AddGroupState,
) {
    with(flowRowScope) {
        AppTextFieldLabel(text = "parent")
        // The box reports expand and collapse requests through onExpandedChange, and that callback
        // writes them into the caller-owned flag.
        ExposedDropdownMenuBox(
            expanded = expanded.value,
            onExpandedChange = {
                expanded.value = it
            },
        ) {
            // A tap on the field makes the box pass the toggled state; the field has no click of its
            // own, which would toggle it back.
            TextField(
                readOnly = true,
                value =
                    if (addGroupState.stateViewModel.parent.value != null) {
                        // The null check above keeps the !! from throwing; with no parent chosen,
                        // the field shows an empty string.
                        addGroupState.stateViewModel.parent.value!!.name
                    } else {
                        ""
                    },
                onValueChange = {
                },
                trailingIcon = {
                    AddGroupStateTrailingIcon(expanded)
                },
                colors = ExposedDropdownMenuDefaults.textFieldColors(),
            )
            // Dismissing the menu only clears the expanded flag and leaves the parent value
            // unchanged.
            ExposedDropdownMenu(
                expanded = expanded.value,
                onDismissRequest = {
                    expanded.value = false
                },
            ) {
                // Items receive both the form state and the same expanded flag the box uses.
                AddGroupStateDropdownItems(addGroupState, expanded)
            }
        }
    }
}
