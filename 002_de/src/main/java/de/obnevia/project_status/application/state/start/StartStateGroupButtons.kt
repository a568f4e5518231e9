/*
 * Renders three small buttons for one group inside a flow row. Each button hands that same group
 * to a different application state (edit, show, add project) through the shared application view
 * model when clicked.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.screen.component.IconVariant
import de.obnevia.project_status.application.screen.component.SmallButton
import de.obnevia.project_status.application.state.group.edit.EditGroupState
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.project.add.AddProjectState

@Composable
fun FlowRowScope.StartStateGroupButtons(
    viewModel: StateViewModel,
    group: Group,
) {
    // Reads applicationViewModel.value when the click happens, not at composition, so the view
    // model current at that moment receives the new state.
    SmallButton({
        viewModel.applicationViewModel.value.setApplicationState(EditGroupState(group))
    }, Modifier, IconVariant.EDIT, "edit group ${group.name}", "edit")
    SmallButton({
        viewModel.applicationViewModel.value.setApplicationState(ShowGroupState(group))
    }, Modifier, IconVariant.SHOW, "show group ${group.name}", "show")
    // Unlike the other two buttons, its texts do not include the group name, so every group gets
    // the same texts.
    SmallButton({
        viewModel.applicationViewModel.value.setApplicationState(AddProjectState(group))
    }, Modifier, IconVariant.ADD_CIRCLE, "add project", "add project")
}
