/*
 * Shows the welcome screen as one application state: a headline, then a row that splits into a
 * text and navigation column and a logo column. Each button swaps the whole screen by handing a
 * new state object to the shared globalViewModel through setApplicationState, so this state does
 * not keep or return any data of its own.
 */
package de.obnevia.project_status.application.state.project.welcome

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.group.add.AddGroupState
import de.obnevia.project_status.application.state.project.add.AddProjectState
import de.obnevia.project_status.application.state.settings.SettingsState
import de.obnevia.project_status.globalViewModel
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.ui.tooling.preview.Preview
import projectstatus.composeapp.generated.resources.Res

class WelcomeState: StateInterface {
    /**
     * The opt-in is needed for Res.getUri, which builds the logo URI from the generated compose
     * resources.
     */
    @OptIn(ExperimentalResourceApi::class)
    @Preview
    @Composable
    override fun show() {
        HeadLine(
            text = "hello, world!"
        )

        // The headline and this row are emitted straight into whatever layout calls show(), so
        // their vertical stacking depends on that caller.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The weights 0.4 and 0.6 share the row width. On a row 1000dp wide, this column gets
            // 400dp and the logo column gets 600dp.
            Column(
                modifier = Modifier.weight(0.4f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("Hi!")
                Text("I am your dev buddy")

                Text("Before you start, you should create groups")
                Text("They are used to organize projects")

                // Each click builds a new AddGroupState, so nothing typed in an earlier visit to
                // that screen is carried over.
                Button(
                    onClick = {
                        globalViewModel.setApplicationState(AddGroupState())
                    }
                ) {
                    Text("add a group")
                }

                Button(
                    onClick = {
                        globalViewModel.setApplicationState(AddProjectState())
                    }
                ) {
                    Text("add a project")
                }

                Text("you can adjust the settings, too")
                Text("choose the ide  / editors you use")

                Button(
                    onClick = {
                        globalViewModel.setApplicationState(SettingsState())
                    }
                ) {
                    Text("settings")
                }
            }

            Column(
                modifier = Modifier.weight(0.6f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Coil loads the image asynchronously from the resource URI. Because width is not
                // a required width, it still yields to a narrower column. With 500dp available,
                // the 5dp padding leaves 490dp for the image.
                AsyncImage(
                    model = Res.getUri("drawable/logo.png"),
                    contentDescription = "logo",
                    modifier = Modifier.width(500.dp).padding(5.dp),
                )
                Text("may the force be with you")
                Text("<3")
            }
        }
    }
}
