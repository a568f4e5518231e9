/*
 * Chooses what the start screen shows. With no projects and no groups it switches the application
 * to WelcomeState; otherwise it draws cards, a table or the start page according to the configured
 * project list mode.
 */
package de.obnevia.project_status.application.state.start

import androidx.compose.runtime.Composable
import de.obnevia.project_status.application.model.ProjectListMode
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.project.welcome.WelcomeState
import de.obnevia.project_status.globalViewModel
import org.jetbrains.compose.ui.tooling.preview.Preview

class StartState : StateInterface
{
    // One instance is passed to whichever view is drawn, so all three share the same filter state.
    var stateViewModel = StateViewModel()

    @Preview
    @Composable
    override fun show()
    {
        if (globalViewModel
                .projects.isEmpty() && globalViewModel.groups.isEmpty()
        ) globalViewModel.setApplicationState(WelcomeState())
        else
        {
            // The configured mode is compared with each enum's representation, and any other value
            // falls through to showStartPage.
            if (ProjectListMode.CARDS.representation == globalViewModel.currentConfig.projectListMode)
            {
                cards(stateViewModel)
            }
            else if (ProjectListMode.TABLE.representation == globalViewModel.currentConfig.projectListMode)
            {
                table(stateViewModel)
            }
            else showStartPage(stateViewModel)
        }
    }
}
