/*
 * Builds the button row of a project entry and a small general button. Each IDE helper takes the
 * binary path from the current config when it is set and not blank, and otherwise a default
 * command name. It then builds a command text that refers to the project path as "$1" and passes
 * the path separately. openProjectButtons always composes the file manager button, then one image
 * per enabled IDE flag in a fixed order, then an edit and a show button that replace the
 * application state. countOpenButtons gives how many IDE images that row holds.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import coil3.compose.AsyncImage
import de.obnevia.project_status.application.ApplicationViewModel
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.state.project.edit.EditProjectState
import de.obnevia.project_status.application.state.project.show.ShowProjectState
import de.obnevia.project_status.globalViewModel
import kotlinx.coroutines.launch
import projectstatus.composeapp.generated.resources.Res

/**
 * A 30.dp high button with a hand cursor. It shows an optional icon chosen by variant, then
 * optional 10sp text. With both icon and text null the button is empty.
 */
@Composable
fun SmallButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: IconVariant? = null,
    iconTitle: String? = null,
    text: String? = null
) {
    Button(
        modifier = modifier
            .pointerHoverIcon(PointerIcon.Hand)
            .height(30.dp)
            .padding(0.dp),
        onClick = onClick,
    ) {
        // The null branch draws no icon. A new IconVariant needs its own branch here.
        when (icon) {
            IconVariant.RELOAD -> Icon.Reload(iconTitle)
            IconVariant.ADD -> Icon.Add(iconTitle)
            IconVariant.ADD_CIRCLE -> Icon.AddCircle(iconTitle)
            IconVariant.EDIT -> Icon.Edit(iconTitle)
            IconVariant.SHOW -> Icon.Show(iconTitle)
            IconVariant.SAVE -> Icon.Save(iconTitle)
            IconVariant.SETTINGS -> Icon.Settings(iconTitle)
            null -> {

            }
        }
        // When an icon is also given, the text follows it inside the button.
        if (text != null) {
            Text(text, fontSize = 10.sp)
        }
    }
}

/**
 * A 40.dp square image loaded from a resource URI that runs command on click. clickable comes
 * before padding, background, border and clip, so the whole square takes the click. The clip is
 * last, so it rounds only the image drawn after it, while the white background and the border stay
 * square.
 */
@Composable
private fun openProjectButton(
    command: String,
    icon: String,
    // the project path, which reaches the command as "$1"
    vararg arguments: String
) {
    AsyncImage(
        Res.getUri(icon),
        "logo",
        modifier = Modifier
            .height(40.dp)
            .width(40.dp)
            .pointerHoverIcon(PointerIcon.Hand)
            .clickable {
                // The coroutine belongs to the global view model, not to this composable, so a
                // command that has started is not cancelled when the button leaves the screen.
                globalViewModel.viewModelScope.launch {
                    // The spread passes each argument as its own value after the command text.
                    CommonBridge.launch(command, null, *arguments)
                }
            }
            .fillMaxWidth()
            .padding(start = 5.dp)
            .background(Color.White)
            .border(1.dp, Color.Black)
            .clip(CircleShape),
    )
}

/**
 * Same 40.dp image button with the browser icon and padding on every side. Here the url is placed
 * into the command text itself, and no arguments are passed.
 */
@Composable
fun openUrl(url: String) {
    AsyncImage(
        Res.getUri("drawable/browser.png"),
        "logo",
        modifier = Modifier
            .height(40.dp)
            .width(40.dp)
            .pointerHoverIcon(PointerIcon.Hand)
            .clickable {
                globalViewModel.viewModelScope.launch {
                    CommonBridge.launch("xdg-open $url")
                }
            }
            .fillMaxWidth()
            .padding(5.dp)
            .background(Color.White)
            .border(1.dp, Color.Black)
            .clip(CircleShape),
    )
}


/**
 * Always uses xdg-open; no config field overrides it.
 */
@Composable
fun openProjectInFileExplorer(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "xdg-open"
    // For project path /home/u/app this gives the command text xdg-open "$1" and the single
    // argument /home/u/app.
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/windowsFileExplorer.png"
    )
}

/**
 * pathToPHPStormBinary is trimmed before use. A value that is null or only whitespace falls back
 * to phpstorm. For example, " /opt/ps/bin/phpstorm.sh " becomes /opt/ps/bin/phpstorm.sh.
 */
@Composable
private fun openProjectInPhpStorm(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "phpstorm"
    if (viewModel.currentConfig.pathToPHPStormBinary != null
        && viewModel.currentConfig.pathToPHPStormBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToPHPStormBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/PhpStorm.png"
    )
}

/**
 * Follows the PhpStorm helper's pattern, with pathToIntelliJBinary and default idea.
 */
@Composable
private fun openProjectInIntelliJ(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "idea"
    if (viewModel.currentConfig.pathToIntelliJBinary != null
        && viewModel.currentConfig.pathToIntelliJBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToIntelliJBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/IntelliJ_IDEA.png"
    )
}

/**
 * Follows the same pattern, with pathToAndroidStudioBinary and default studio.
 */
@Composable
private fun openProjectInAndroidStudio(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "studio"
    if (viewModel.currentConfig.pathToAndroidStudioBinary != null
        && viewModel.currentConfig.pathToAndroidStudioBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToAndroidStudioBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/androidstudio.png"
    )
}

@Composable
private fun openProjectInRubyMine(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "rubymine"
    if (viewModel.currentConfig.pathToRubyMineBinary != null
        && viewModel.currentConfig.pathToRubyMineBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToRubyMineBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/RubyMine.png"
    )
}

@Composable
private fun openProjectInWebStorm(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "webstorm"
    if (viewModel.currentConfig.pathToWebStormBinary != null
        && viewModel.currentConfig.pathToWebStormBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToWebStormBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/WebStorm.png"
    )
}

@Composable
private fun openProjectInPyCharm(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "pycharm"
    if (viewModel.currentConfig.pathToPyCharmBinary != null
        && viewModel.currentConfig.pathToPyCharmBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToPyCharmBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/PyCharm.png"
    )
}

@Composable
private fun openProjectInRustRover(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "rustrover"
    if (viewModel.currentConfig.pathToRustRoverBinary != null
        && viewModel.currentConfig.pathToRustRoverBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToRustRoverBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/RustRover.png"
    )
}

@Composable
private fun openProjectInGoLand(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "goland"
    if (viewModel.currentConfig.pathToGoLandBinary != null
        && viewModel.currentConfig.pathToGoLandBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToGoLandBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/GoLand.png"
    )
}

@Composable
private fun openProjectInCLion(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "clion"
    if (viewModel.currentConfig.pathToCLionBinary != null
        && viewModel.currentConfig.pathToCLionBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToCLionBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/CLion.png"
    )
}

@Composable
private fun openProjectInRider(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "rider"
    if (viewModel.currentConfig.pathToRiderBinary != null
        && viewModel.currentConfig.pathToRiderBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToRiderBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/Rider.png"
    )
}

/**
 * Follows the same pattern, with pathToVSCodeBinary and default code.
 */
@Composable
private fun openProjectInVsCode(
    project: Project,
    viewModel: ApplicationViewModel
) {
    var binary: String = "code"
    if (viewModel.currentConfig.pathToVSCodeBinary != null
        && viewModel.currentConfig.pathToVSCodeBinary!!.trim() != ""
    ) {
        binary = viewModel.currentConfig.pathToVSCodeBinary!!.trim()
    }
    openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/vscode.png"
    )
}

/**
 * Counts the eleven use flags that openProjectButtons checks, one per IDE image. The file manager,
 * edit and show buttons are not counted. Example: with only useVSCode and useIntelliJ true this
 * returns 2, while the row shows five controls.
 */
fun countOpenButtons(
    viewModel: ApplicationViewModel,
    project: Project? = null
): Int {
    var countButtons = 0


    // The comparison with true counts a flag only when it is set to true, so false or null adds
    // nothing.
    if (viewModel.currentConfig.usePHPStorm == true) {
        countButtons += 1
    }

    if (viewModel.currentConfig.useIntelliJ == true) {
        countButtons += 1
    }

    if (viewModel.currentConfig.useAndroidStudio == true) {
        countButtons += 1
    }

    if (viewModel.currentConfig.useRubyMine == true) {
        countButtons += 1
    }

    if (viewModel.currentConfig.useWebStorm == true) {
        countButtons += 1
    }

    if (viewModel.currentConfig.usePyCharm == true) {
        countButtons += 1
    }

    if (viewModel.currentConfig.useRustRover == true) {
        countButtons += 1
    }

    if (viewModel.currentConfig.useGoLand == true) {
        countButtons += 1
    }

    if (viewModel.currentConfig.useCLion == true) {
        countButtons += 1
    }

    if (viewModel.currentConfig.useRider == true) {
        countButtons += 1
    }

    if (viewModel.currentConfig.useVSCode == true) {
        countButtons += 1
    }

    return countButtons
}

/**
 * Emits its controls one after another into the caller's layout and does not wrap them in a Row of
 * its own.
 */
@Composable
fun openProjectButtons(
    project: Project,
    viewModel: ApplicationViewModel
) {
    // Composed for every project, whatever the config says.
    openProjectInFileExplorer(
        project, viewModel
    )
    // The order here decides the on-screen order of the IDE images; countOpenButtons checks the
    // same flags in another order, which does not change its sum.
    if (viewModel.currentConfig.useVSCode == true) {
        openProjectInVsCode(
            project, viewModel
        )
    }
    if (viewModel.currentConfig.usePHPStorm == true) {
        openProjectInPhpStorm(
            project, viewModel
        )
    }
    if (viewModel.currentConfig.useIntelliJ == true) {
        openProjectInIntelliJ(
            project, viewModel
        )
    }
    if (viewModel.currentConfig.useWebStorm == true) {
        openProjectInWebStorm(
            project, viewModel
        )
    }
    if (viewModel.currentConfig.useAndroidStudio == true) {
        openProjectInAndroidStudio(
            project, viewModel
        )
    }
    if (viewModel.currentConfig.useRubyMine == true) {
        openProjectInRubyMine(
            project, viewModel
        )
    }
    if (viewModel.currentConfig.usePyCharm == true) {
        openProjectInPyCharm(
            project, viewModel
        )
    }
    if (viewModel.currentConfig.useRustRover == true) {
        openProjectInRustRover(
            project, viewModel
        )
    }
    if (viewModel.currentConfig.useGoLand == true) {
        openProjectInGoLand(
            project, viewModel
        )
    }
    if (viewModel.currentConfig.useCLion == true) {
        openProjectInCLion(
            project, viewModel
        )
    }
    if (viewModel.currentConfig.useRider == true) {
        openProjectInRider(
            project, viewModel
        )
    }


    // Replaces the application state with the edit form for this project.
    SmallButton(
        modifier = Modifier
            .padding(0.dp)
            .height(40.dp)
            .width(50.dp),
        onClick = {
            viewModel.setApplicationState(EditProjectState(project))
        },
        icon = IconVariant.EDIT
    )
    // Replaces the application state with the project's detail screen.
    SmallButton(
        modifier = Modifier
            .height(40.dp)
            .width(50.dp),
        onClick = {
            viewModel.setApplicationState(ShowProjectState(project))
        },
        icon = IconVariant.SHOW
    )
}
