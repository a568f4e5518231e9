package de.obnevia.project_status.application.state.group.edit

import androidx.compose.runtime.Composable
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.group.add.AddGroupState
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * State for current group edit functionality
 * @param group group which should be edited
 */
data class EditGroupState(
    var group: Group
) : StateInterface {
    /**
     * Shows the functionality
     */
    @Composable
    @Preview
    override fun show() {
        //now use the generic add group state
        globalViewModel.setApplicationState(
            AddGroupState(group = group)
        )
    }
}
