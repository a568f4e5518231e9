/*
 * Draws the 240 dp sidebar that moves the app between screens by passing a new state object to
 * globalViewModel.setApplicationState. Colours and the shadow radius come from theme values on
 * globalViewModel. While the view model's state is Loading, only a "loading" label is shown.
 * Otherwise the sidebar shows, from the top, a debug link, a title and logo that lead back to the
 * start state, and three navigation buttons, with a create-group button, a create-project button
 * and settings pushed to the bottom. Nothing here tracks which entry is active; each click only
 * replaces the application state.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.state.Loading
import de.obnevia.project_status.application.state.certificates.CertificatesState
import de.obnevia.project_status.application.state.debug.DebugState
import de.obnevia.project_status.application.state.group.add.AddGroupState
import de.obnevia.project_status.application.state.internetMonitor.InternetMonitorState
import de.obnevia.project_status.application.state.listContainers.ListContainersState
import de.obnevia.project_status.application.state.project.add.AddProjectState
import de.obnevia.project_status.application.state.settings.SettingsState
import de.obnevia.project_status.application.state.start.StartState

import projectstatus.composeapp.generated.resources.Res

/**
 * Takes no parameters and reads everything from globalViewModel, so the sidebar can only show what
 * the shared view model currently holds.
 */
@Composable
fun Menu() {
    Column(
        modifier = Modifier
            .width(240.dp)
            .fillMaxHeight()
            .background(globalViewModel.theme_Sidebar_Background.value)
            .drawBehind {
                // The modifier chain runs in order. The flat background paints first, then this
                // rounded rectangle in the shadow colour covers the full column area, and
                // padding(8.dp) comes after, so it insets only the content and not these two
                // layers. The radius is a Dp value turned into pixels with toPx inside the draw
                // scope.
                drawRoundRect(
                    color = globalViewModel.theme_Sidebar_Shadow.value,
                    cornerRadius = CornerRadius(globalViewModel.theme_Sidebar_Shadow_Radius.value.toPx())
                )
            }
            .padding(8.dp),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // This check and the one below test the same condition with opposite results, so each
        // composition shows either the loading label or the full menu, never both.
        if (globalViewModel.state is Loading) {
            Text(
                "loading",
                modifier = Modifier.fillMaxWidth(),
                color = globalViewModel.theme_Sidebar_Item_Text.value,
                fontSize = 30.sp,
                textAlign = TextAlign.Center,
            )
        }

        if (globalViewModel.state !is Loading) {

            // Repeats the sidebar background so the clickable strip matches the column behind it.
            // A click switches the app to a new DebugState.
            Text(
                "Info / Debug",
                modifier = Modifier
                    .pointerHoverIcon(PointerIcon.Hand)
                    .fillMaxWidth()
                    .background(globalViewModel.theme_Sidebar_Background.value)
                    .clickable {
                        globalViewModel.setApplicationState(
                            DebugState()
                        )
                    },
                color = globalViewModel.theme_Sidebar_Item_Text.value,
                textAlign = TextAlign.Center,
            )
            // The title is the current config name followed by "'s DevBuddy". The explicit
            // fontSize parameter of 30.sp takes precedence over the 24.sp in the style, so the
            // style here mainly adds the shadow. The shadow uses the sidebar colour at half
            // opacity, shifted 5 px right and 10 px down, so it stays a shade of the background.
            Text(
                globalViewModel.currentConfig.name + "'s DevBuddy",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp)
                    .pointerHoverIcon(PointerIcon.Hand)
                    .clickable {
                        globalViewModel.setApplicationState(
                            StartState()
                        )
                    },
                color = Color.White,
                fontSize = 30.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 24.sp,
                    shadow = Shadow(
                        color = globalViewModel.theme_Sidebar_Background.value.copy(alpha = 0.5f),
                        offset = Offset(x = 5f, y = 10f),
                        blurRadius = 3f
                    )
                )
            )
            // Coil loads the logo from the generated compose resource URI. A click does the same
            // as clicking the title: it sets a new StartState.
            AsyncImage(
                model = Res.getUri("drawable/logo.png"),
                contentDescription = "logo",
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand).clickable {
                    globalViewModel.setApplicationState(
                        StartState()
                    )
                }.fillMaxWidth().padding(5.dp)
            )

            // Adds 16 dp of space between the logo and the navigation buttons.
            Spacer(modifier = Modifier.height(16.dp))
            // Each navigation button builds a fresh state instance on every click. Pressing the
            // same button twice therefore still hands the view model a new object.
            Button(
                onClick = {
                    globalViewModel.setApplicationState(ListContainersState())
                },
                modifier = Modifier
                    .pointerHoverIcon(PointerIcon.Hand)
                    .fillMaxWidth(),
            ) {
                // The content description is null because the Text label after it already names
                // the action, so the icon counts as decoration.
                Icon(
                    painter = IconVariant.EXPLORE.painter(),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text("Entdecken")
            }
            // Opens the internet monitor screen with the same icon-plus-label layout as the button
            // above.
            Button(
                onClick = {
                    globalViewModel.setApplicationState(InternetMonitorState())
                },
                modifier = Modifier
                    .pointerHoverIcon(PointerIcon.Hand)
                    .fillMaxWidth(),
            ) {
                Icon(
                    painter = IconVariant.MONITOR.painter(),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text("Monitor")
            }
            // Opens the certificates screen. This is the last of the three top navigation buttons.
            Button(
                onClick = {
                    globalViewModel.setApplicationState(CertificatesState())
                },
                modifier = Modifier
                    .pointerHoverIcon(PointerIcon.Hand)
                    .fillMaxWidth(),
            ) {
                Icon(
                    painter = IconVariant.CERTIFICATE.painter(),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text("Zertifikate")
            }
            // Inside a Column, weight(1f) takes all the leftover height. This pins the following
            // Row to the bottom edge of the sidebar, whatever the window height.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The nested Column stacks the two create buttons and the settings entry
                // vertically inside the bottom Row.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Passes null as the AddGroupState constructor argument, just as
                    // AddProjectState receives null below.
                    Button(
                        onClick = {
                            globalViewModel.setApplicationState(AddGroupState(null))
                        },
                        modifier = Modifier
                            .pointerHoverIcon(PointerIcon.Hand)
                            .fillMaxWidth(),
                    ) {
                        Icon(
                            painter = IconVariant.ADD.painter(),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text("Gruppe erstellen")
                    }
                    // Uses the same ADD icon as the group button; only the label and the target
                    // state tell the two apart.
                    Button(
                        onClick = {
                            globalViewModel.setApplicationState(AddProjectState(null))
                        },
                        modifier = Modifier
                            .pointerHoverIcon(PointerIcon.Hand)
                            .fillMaxWidth(),
                    ) {
                        Icon(
                            painter = IconVariant.ADD.painter(),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text("Projekt erstellen")
                    }
                    // SmallButton receives its icon variant and label directly. Unlike the buttons
                    // above, no hand hover icon is set at this call site.
                    SmallButton(
                        onClick = {
                            globalViewModel.setApplicationState(SettingsState())
                        },
                        modifier = Modifier.fillMaxWidth(),
                        icon = IconVariant.SETTINGS,
                        text = "Settings"
                    )
                }
            }
        }

    }

}
