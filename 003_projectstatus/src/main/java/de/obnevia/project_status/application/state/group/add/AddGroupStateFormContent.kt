package de.obnevia.project_status.application.state.group.add

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import de.obnevia.project_status.application.screen.component.AppTextFieldLabel

/**
 * ExposedDropdownMenuBox and its menu are experimental Material APIs, so this opt-in is required
 * to compile.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun AddGroupStateFormContent(
    flowRowScope: FlowRowScope,
    expanded: MutableState<Boolean>,
    addGroupState: AddGroupState,
) {
    // Runs in the FlowRowScope so the label and the dropdown are laid out as items of the caller's
    // flow row.
    with(flowRowScope) {
        AppTextFieldLabel(text = "parent")
        ExposedDropdownMenuBox(
            expanded = expanded.value,
            onExpandedChange = {
                // only reads the state, the expansion is not changed here
                expanded.value == !expanded.value
            },
        ) {
            val modifier =
                Modifier
                    .clickable {
                        // only reads the state, the expansion is not changed here
                        expanded.value == !expanded.value
                    }
            TextField(
                modifier = modifier,
                readOnly = true,
                value =
                    if (addGroupState.stateViewModel.parent.value != null) {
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
            // Dismissing the menu, e.g. by tapping outside it, is the only place in this function
            // that collapses it.
            ExposedDropdownMenu(
                expanded = expanded.value,
                onDismissRequest = {
                    expanded.value = false
                },
            ) {
                AddGroupStateDropdownItems(addGroupState, expanded)
            }
        }
    }
}
