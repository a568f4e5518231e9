/*
 * Builds the small clickable controls used for projects: a generic icon-and-text button, image
 * buttons that open a folder, a URL or a project in an IDE, and edit, show and delete icons. The
 * image buttons pass a command string and its arguments to CommonBridge.launch inside a coroutine
 * on globalViewModel.viewModelScope, so the click handler returns without waiting for the command.
 * Which IDE buttons appear is read from globalViewModel.currentConfig on each composition. A use
 * flag that is null counts as off, and a non-blank configured binary path replaces the default
 * command name. countOpenButtons checks the same IDE flags as openProjectButtons and returns how
 * many IDE buttons that function adds.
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
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import coil3.compose.AsyncImage
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.state.project.delete.DeleteProjectState
import de.obnevia.project_status.application.state.project.edit.EditProjectState
import de.obnevia.project_status.application.state.project.show.ShowProjectState
import kotlinx.coroutines.launch
import projectstatus.composeapp.generated.resources.Res

/**
 * Shared 30 dp square size for the image buttons and the edit, show and delete icons below.
 */
val buttonHeight: Dp = 30.dp
val buttonWidth: Dp = 30.dp

/**
 * Material button with a hand cursor whose content is an optional icon followed by optional 10 sp
 * text; with neither set, the button has no content.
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
        onClick = onClick,
        modifier = modifier
            .pointerHoverIcon(PointerIcon.Hand)
            .padding(0.dp)
    ) {
        // Each named variant has its own Icon helper, while EXPLORE and MONITOR share one branch
        // that draws the painter the variant itself supplies.
        when (icon) {
            IconVariant.ADD -> {
                Icon.Add(iconTitle)
            }

            IconVariant.ADD_CIRCLE -> {
                Icon.AddCircle(iconTitle)

            }

            IconVariant.DELETE -> {
                Icon.Delete(iconTitle)
            }

            IconVariant.EDIT -> {
                Icon.Edit(iconTitle)
            }

            IconVariant.RELOAD -> {
                Icon.Reload(iconTitle)
            }

            IconVariant.SAVE -> {
                Icon.Save(iconTitle)
            }

            IconVariant.SHOW -> {
                Icon.Show(iconTitle)
            }

            IconVariant.SETTINGS -> {
                Icon.Settings(iconTitle)
            }

            IconVariant.CERTIFICATE -> {
                Icon.Certificate(iconTitle)
            }

            IconVariant.EXPLORE, IconVariant.MONITOR -> {
                Icon(icon.painter(), iconTitle)
            }

            // A null icon draws nothing, so a text-only button has no gap before the label.
            null -> {

            }
        }
        // The text is placed after the icon inside the same button content, so a button with both
        // shows the icon and then the label.
        text?.let {
            Text(it, fontSize = 10.sp)
        }
    }
}

/**
 * Image button that runs a shell-style command on click. icon is a resource path resolved through
 * Res.getUri. arguments, such as the project path, reach the command as "$1" and so on.
 */
@Composable
private fun openProjectButton(
    command: String,
    icon: String,
    vararg arguments: String
) {
    // Modifier order matters here: clickable comes before padding, so the padded area is clickable
    // too. clip comes after background and border, so those stay square and only the image is cut
    // to a circle.
    AsyncImage(
        model = Res.getUri(icon),
        contentDescription = "logo",
        modifier = Modifier
            .height(buttonHeight)
            .width(buttonWidth)
            .pointerHoverIcon(
                PointerIcon.Hand
            )
            .clickable(onClick = {
                globalViewModel.viewModelScope.launch {
                    // The spread operator forwards the vararg arguments one by one, so the command
                    // still holds the literal "$1" placeholder and the path travels separately
                    // from it.
                    CommonBridge.launch(command, null, *arguments)
                }
            })
            .padding(start = 5.dp)
            .background(Color.White)
            .border(1.dp, Color.Black)
            .clip(CircleShape)
    )
}


/**
 * Browser-image button that opens url with xdg-open; the URL is put straight into the command
 * string and is not passed as a separate argument.
 */
@Composable
fun openUrl(
    url: String
) {
    AsyncImage(
        model = Res.getUri("drawable/browser.png"),
        contentDescription = "logo",
        modifier = Modifier
            .height(buttonHeight)
            .width(buttonHeight)
            .pointerHoverIcon(
                PointerIcon.Hand
            )
            .clickable(onClick = {
                globalViewModel.viewModelScope.launch {
                    CommonBridge.launch("xdg-open $url")
                }
            })
            .fillMaxWidth()
            .padding(5.dp)
            .background(Color.White)
            .border(1.dp, Color.Black)
            .clip(CircleShape)
    )
}

/**
 * Opens the project's root path, the same path the IDE buttons pass.
 */
@Composable
fun openProjectInFileExplorer(project: Project) {
    openPathInFileExplorer(project.path)
}

@Composable
fun openPathInFileExplorer(path: String) {
    // The escaped "\$1" produces a literal $1 in the string, so for path "/home/u/my project" the
    // command is xdg-open "$1" with ["/home/u/my project"] as its only argument. This keeps the
    // space inside one quoted value.
    val binary: String = "xdg-open"
    return openProjectButton(
        command = "$binary \"\$1\"",
        icon = "drawable/windowsFileExplorer.png",
        arguments = arrayOf(path)
    )
}

@Composable
private fun openProjectInPhpStorm(project: Project) {
    // The default command name is kept unless the configured path is non-blank after trimming. For
    // example, " /opt/ps/bin/phpstorm.sh " becomes "/opt/ps/bin/phpstorm.sh", while null, "" or "
    // " leave "phpstorm".
    var binary = "phpstorm"
    globalViewModel.currentConfig.pathToPHPStormBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/PhpStorm.png"
    )
}

@Composable
private fun openProjectInIntelliJ(project: Project) {
    // Same override rule as the PhpStorm button: trimmed configured path if non-blank, otherwise
    // "idea" taken from PATH.
    var binary = "idea"
    globalViewModel.currentConfig.pathToIntelliJBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/IntelliJ_IDEA.png"
    )
}

@Composable
private fun openProjectInAndroidStudio(project: Project) {
    // Configured Android Studio path wins only when non-blank after trim; otherwise the command is
    // "studio".
    var binary = "studio"
    globalViewModel.currentConfig.pathToAndroidStudioBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/androidstudio.png"
    )
}

@Composable
private fun openProjectInRubyMine(project: Project) {
    // Blank or null config keeps "rubymine"; the trimmed path is placed before the quoted "$1"
    // placeholder.
    var binary = "rubymine"
    globalViewModel.currentConfig.pathToRubyMineBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/RubyMine.png"
    )
}

@Composable
private fun openProjectInWebStorm(project: Project) {
    // Same override rule as the other IDE buttons, with "webstorm" as the default.
    var binary = "webstorm"
    globalViewModel.currentConfig.pathToWebStormBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/WebStorm.png"
    )
}

@Composable
private fun openProjectInPyCharm(project: Project) {
    // Same override rule as the other IDE buttons, with "pycharm" as the default.
    var binary = "pycharm"
    globalViewModel.currentConfig.pathToPyCharmBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/PyCharm.png"
    )
}

@Composable
private fun openProjectInRustRover(project: Project) {
    // Same override rule as the other IDE buttons, with "rustrover" as the default.
    var binary = "rustrover"
    globalViewModel.currentConfig.pathToRustRoverBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/RustRover.png"
    )
}

@Composable
private fun openProjectInGoLand(project: Project) {
    // Same override rule as the other IDE buttons, with "goland" as the default.
    var binary = "goland"
    globalViewModel.currentConfig.pathToGoLandBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/GoLand.png"
    )
}

@Composable
private fun openProjectInCLion(project: Project) {
    // Same override rule as the other IDE buttons, with "clion" as the default.
    var binary = "clion"
    globalViewModel.currentConfig.pathToCLionBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/CLion.png"
    )
}

@Composable
private fun openProjectInRider(project: Project) {
    // Same override rule as the other IDE buttons, with "rider" as the default.
    var binary = "rider"
    globalViewModel.currentConfig.pathToRiderBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/Rider.png"
    )
}

@Composable
private fun openProjectInVsCode(project: Project) {
    // Same override rule as the other IDE buttons, with "code" as the default.
    var binary = "code"
    globalViewModel.currentConfig.pathToVSCodeBinary?.let { b ->
        if ("" != b.trim()) {
            binary = b.trim()
        }
    }
    return openProjectButton(
        command = "$binary \"\$1\"",
        arguments = arrayOf(project.path),
        icon = "drawable/vscode.png"
    )
}

/**
 * Returns between 0 and 11, one for each IDE flag that is exactly true. The file explorer button
 * and the three action icons are never counted. The project argument does not affect the result.
 */
fun countOpenButtons(
    project: Project? = null,
): Int {
    var count: Int = 0
    // The Boolean flags are nullable, and comparing with true treats null the same as false. The
    // same pattern is used for every flag below.
    if (true == globalViewModel.currentConfig.usePHPStorm) {
        count++
    }

    if (true == globalViewModel.currentConfig.useIntelliJ) {
        count++
    }

    if (true == globalViewModel.currentConfig.useAndroidStudio) {
        count++
    }

    if (true == globalViewModel.currentConfig.useRubyMine) {
        count++
    }

    if (true == globalViewModel.currentConfig.useWebStorm) {
        count++
    }

    if (true == globalViewModel.currentConfig.usePyCharm) {
        count++
    }

    if (true == globalViewModel.currentConfig.useRustRover) {
        count++
    }

    if (true == globalViewModel.currentConfig.useGoLand) {
        count++
    }

    if (true == globalViewModel.currentConfig.useCLion) {
        count++
    }

    if (true == globalViewModel.currentConfig.useRider) {
        count++
    }

    if (true == globalViewModel.currentConfig.useVSCode) {
        count++
    }

    // With only useVSCode and useRider true, the result is 2, even though openProjectButtons would
    // draw 6 controls.
    return count
}

/**
 * Emits controls in a fixed order into the caller's layout: the file explorer button always, then
 * the enabled IDE buttons with VS Code first, then edit, show and delete.
 */
@Composable
fun openProjectButtons(project: Project) {
    // Not guarded by any flag, so every project row has at least this button and the three action
    // icons.
    openProjectInFileExplorer(project = project)
    if (true == globalViewModel.currentConfig.useVSCode) {
        openProjectInVsCode(project = project)
    }
    if (true == globalViewModel.currentConfig.usePHPStorm) {
        openProjectInPhpStorm(project = project)
    }

    if (true == globalViewModel.currentConfig.useIntelliJ) {
        openProjectInIntelliJ(project = project)
    }

    if (true == globalViewModel.currentConfig.useWebStorm) {
        openProjectInWebStorm(project = project)
    }

    if (true == globalViewModel.currentConfig.useAndroidStudio) {
        openProjectInAndroidStudio(project = project)
    }

    if (true == globalViewModel.currentConfig.useRubyMine) {
        openProjectInRubyMine(project = project)
    }

    if (true == globalViewModel.currentConfig.usePyCharm) {
        openProjectInPyCharm(project = project)
    }

    if (true == globalViewModel.currentConfig.useRustRover) {
        openProjectInRustRover(project = project)
    }

    if (true == globalViewModel.currentConfig.useGoLand) {
        openProjectInGoLand(project = project)
    }

    if (true == globalViewModel.currentConfig.useCLion) {
        openProjectInCLion(project = project)
    }

    if (true == globalViewModel.currentConfig.useRider) {
        openProjectInRider(project = project)
    }

    // Clicking only switches the application state to an edit screen for this project; nothing is
    // changed here.
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = "edit project ${project.name}",
        modifier = Modifier
            .clickable(onClick = {
                globalViewModel.setApplicationState(
                    EditProjectState(project)
                )

            })
            .background(Color.White)
            .border(1.dp, Color.Black)
            .height(buttonHeight)
            .width(buttonWidth)
            .padding(0.dp),
        tint = Color.Black
    )
    // Switches the application state to a detail view for this project.
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = "show project ${project.name}",
        modifier = Modifier
            .clickable(onClick = {
                globalViewModel.setApplicationState(
                    ShowProjectState(project)
                )

            })
            .background(Color.White)
            .border(1.dp, Color.Black)
            .height(buttonHeight)
            .width(buttonWidth)
            .padding(0.dp),
        tint = Color.Black
    )
    // Only moves to DeleteProjectState for this project; the click itself deletes nothing. The red
    // tint is the only visual difference from the other two icons.
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = "delete project",
        modifier = Modifier
            .clickable(onClick = {
                globalViewModel.setApplicationState(
                    DeleteProjectState(project)
                )

            })
            .background(Color.White)
            .border(1.dp, Color.Black)
            .height(buttonHeight)
            .width(buttonWidth)
            .padding(0.dp),
        tint = Color.Red
    )
}
