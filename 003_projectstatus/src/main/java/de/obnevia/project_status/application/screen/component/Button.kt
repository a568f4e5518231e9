/*
 * Renders the small action controls for a project: a general text-and-icon button, image tiles
 * that run an external command or open a URL, and a per-project set of launchers followed by edit,
 * show and delete icons. A project's path goes into a shell command with a "$1" placeholder, and
 * runCommand runs that command in a coroutine on the global view model's scope. Which IDE
 * launchers appear, and which binary each one calls, is read from globalViewModel.currentConfig
 * each time the code composes. countOpenButtons checks the same IDE flags that openProjectButtons
 * renders, so adding an IDE means updating both. The edit, show and delete icons do not act on the
 * project here; each one passes it to globalViewModel.setApplicationState wrapped in the matching
 * state object.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope

import coil3.compose.AsyncImage

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.state.project.delete.DeleteProjectState
import de.obnevia.project_status.application.state.project.edit.EditProjectState
import de.obnevia.project_status.application.state.project.show.ShowProjectState

import kotlinx.coroutines.launch

import projectstatus.composeapp.generated.resources.Res

/**
 * Every image tile and icon below uses this 30 dp edge. openUrl takes buttonHeight for both its
 * height and its width, so if buttonWidth changes, the browser tile will not follow.
 */
val buttonHeight = 30.dp
val buttonWidth = 30.dp

/**
 * icon and text are independent. With both, the icon is placed before the text inside the Material
 * Button's content row. With neither, the button has no content.
 */
@Composable
fun SmallButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: IconVariant? = null,
    iconTitle: String? = null,
    text: String? = null,
) {
    // Adds a hand cursor on hover after whatever the caller's modifier already holds. The local
    // name shadows the parameter, so the lines below only see the extended modifier.
    val modifier = modifier.then(Modifier.pointerHoverIcon(PointerIcon.Hand)).then(Modifier)
    Button(
        onClick,
        modifier.then(Modifier.padding(0.dp)),
        content = {
            when (icon) {
                // A null icon draws nothing, which gives a text-only button.
                null -> {}
                IconVariant.SAVE -> {
                    Icon.Save(iconTitle)
                }

                IconVariant.RELOAD -> {
                    Icon.Reload(iconTitle)
                }

                IconVariant.ADD -> {
                    Icon.Add(iconTitle)
                }

                IconVariant.ADD_CIRCLE -> {
                    Icon.AddCircle(iconTitle)
                }

                IconVariant.DELETE -> {
                    Icon.Delete(iconTitle)
                }

                IconVariant.SHOW -> {
                    Icon.Show(iconTitle)
                }

                IconVariant.EDIT -> {
                    Icon.Edit(iconTitle)
                }

                IconVariant.SETTINGS -> {
                    Icon.Settings(iconTitle)
                }
            }
            if (text != null) {
                // The text is kept at 10 sp so it fits beside an icon in a small button.
                Text(
                    text,
                    fontSize = 10.sp
                )
            }
        })
}

/**
 * Every external launcher shares this image button: a fixed 30x30 dp tile that runs the whole
 * command string on click. arguments, such as the project path, reach the command as "$1".
 */
@Composable
private fun openProjectButton(command: String, icon: String, vararg arguments: String) {
    // Compose applies modifiers in order. The click area includes the 5 dp start padding, but the
    // white background and the border are drawn inside it. clip comes after background and border,
    // so those stay square and only the image itself is clipped to a circle.
    AsyncImage(
        model = Res.getUri(icon),
        contentDescription = "logo",
        modifier = Modifier.height(buttonHeight).width(buttonWidth).pointerHoverIcon(PointerIcon.Hand).clickable {
            // The command runs in a coroutine on the global view model's scope, so it is not tied
            // to the lifetime of this composable.
            globalViewModel.viewModelScope.launch {
                runCommand(command, null, *arguments)
            }
        }.padding(start = 5.dp).background(Color.White).border(1.dp, Color.Black).clip(CircleShape)
    )
}

/**
 * The browser tile works like openProjectButton but calls launchUrl instead of a shell command,
 * and pads 5 dp on every side instead of only at the start.
 */
@Composable
fun openUrl(url: String) {
    AsyncImage(
        model = Res.getUri("drawable/browser.png"),
        contentDescription = "logo",
        modifier = Modifier.height(buttonHeight).width(buttonHeight).pointerHoverIcon(PointerIcon.Hand).clickable {
            // launchUrl is started on the same view model scope as the command tiles.
            globalViewModel.viewModelScope.launch {
                launchUrl(url)
            }
        }.fillMaxWidth().padding(5.dp).background(Color.White).border(1.dp, Color.Black).clip(CircleShape)
    )
}

/**
 * Opens the project's own directory, using path exactly as it is stored in Project.
 */
@Composable
fun openProjectInFileExplorer(project: Project) {
    openPathInFileExplorer(project.path)
}

@Composable
fun openPathInFileExplorer(path: String) {
    // xdg-open hands the path to the desktop's default handler. The resulting command is
    // "xdg-open "$1"", with the path, for example /home/me/proj, as its argument.
    val openCommand = "xdg-open"
    openProjectButton(openCommand + " \"\$1\"", "drawable/windowsFileExplorer.png", path)
}

// Each IDE button falls back to the default launcher name unless a non-blank binary path is configured.
@Composable
private fun openProjectInPhpStorm(project: Project) {
    // Example: if pathToPHPStormBinary is " /opt/ps/bin/phpstorm.sh ", it is trimmed and the
    // command becomes "/opt/ps/bin/phpstorm.sh "$1"". If it is null or "   ", the command falls
    // back to "phpstorm "$1"".
    val openCommand = "phpstorm"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToPHPStormBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/PhpStorm.png", project.path)
}

@Composable
private fun openProjectInIntelliJ(project: Project) {
    // Same fallback rule as PhpStorm, using "idea" and pathToIntelliJBinary.
    val openCommand = "idea"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToIntelliJBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/IntelliJ_IDEA.png", project.path)
}

@Composable
private fun openProjectInAndroidStudio(project: Project) {
    // Same fallback rule, using "studio" and pathToAndroidStudioBinary.
    val openCommand = "studio"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToAndroidStudioBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/androidstudio.png", project.path)
}

@Composable
private fun openProjectInRubyMine(project: Project) {
    val openCommand = "rubymine"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToRubyMineBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/RubyMine.png", project.path)
}

@Composable
private fun openProjectInWebStorm(project: Project) {
    val openCommand = "webstorm"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToWebStormBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/WebStorm.png", project.path)
}

@Composable
private fun openProjectInPyCharm(project: Project) {
    val openCommand = "pycharm"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToPyCharmBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/PyCharm.png", project.path)
}

@Composable
private fun openProjectInRustRover(project: Project) {
    val openCommand = "rustrover"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToRustRoverBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/RustRover.png", project.path)
}

@Composable
private fun openProjectInGoLand(project: Project) {
    val openCommand = "goland"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToGoLandBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/GoLand.png", project.path)
}

@Composable
private fun openProjectInCLion(project: Project) {
    val openCommand = "clion"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToCLionBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/CLion.png", project.path)
}

@Composable
private fun openProjectInRider(project: Project) {
    val openCommand = "rider"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToRiderBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/Rider.png", project.path)
}

@Composable
private fun openProjectInVsCode(project: Project) {
    // Same fallback rule, using "code" and pathToVSCodeBinary.
    val openCommand = "code"
    val pathToIDEBinary = globalViewModel.currentConfig.pathToVSCodeBinary
    val command = if (
        pathToIDEBinary == null || "" == pathToIDEBinary.trim()
    ) openCommand else pathToIDEBinary.trim()

    openProjectButton("$command \"\$1\"", "drawable/vscode.png", project.path)
}

/**
 * Counts only the IDE launchers that are switched on. openProjectButtons always adds a file
 * explorer tile and three icons on top of these, so it renders count + 4 elements. Example: if
 * only useVSCode and useRider are true, this returns 2 and openProjectButtons renders 6 elements.
 */
fun countOpenButtons(project: Project? = null): Int {
    var count = 0
    // Comparing with == true treats a null flag as off. This matches the checks in
    // openProjectButtons.
    if (globalViewModel.currentConfig.usePHPStorm == true) {
        count++
    }
    if (globalViewModel.currentConfig.useIntelliJ == true) {
        count++
    }
    if (globalViewModel.currentConfig.useAndroidStudio == true) {
        count++
    }
    if (globalViewModel.currentConfig.useRubyMine == true) {
        count++
    }
    if (globalViewModel.currentConfig.useWebStorm == true) {
        count++
    }
    if (globalViewModel.currentConfig.usePyCharm == true) {
        count++
    }
    if (globalViewModel.currentConfig.useRustRover == true) {
        count++
    }
    if (globalViewModel.currentConfig.useGoLand == true) {
        count++
    }
    if (globalViewModel.currentConfig.useCLion == true) {
        count++
    }
    if (globalViewModel.currentConfig.useRider == true) {
        count++
    }
    if (globalViewModel.currentConfig.useVSCode == true) {
        count++
    }
    return count
}

/**
 * Emits its elements directly into the caller's layout, in a fixed order: file explorer, then each
 * enabled IDE, then edit, show and delete. The set of IDEs is decided by currentConfig at the time
 * of composition.
 */
@Composable
fun openProjectButtons(project: Project) {
    // The file explorer tile does not depend on any config flag, which is why countOpenButtons
    // leaves it out.
    openProjectInFileExplorer(project)
    // The display order here is different from the order in which countOpenButtons checks the
    // flags. Only the total number has to match.
    if (globalViewModel.currentConfig.useVSCode == true) {
        openProjectInVsCode(project)
    }
    if (globalViewModel.currentConfig.usePHPStorm == true) {
        openProjectInPhpStorm(project)
    }
    if (globalViewModel.currentConfig.useIntelliJ == true) {
        openProjectInIntelliJ(project)
    }
    if (globalViewModel.currentConfig.useWebStorm == true) {
        openProjectInWebStorm(project)
    }
    if (globalViewModel.currentConfig.useAndroidStudio == true) {
        openProjectInAndroidStudio(project)
    }
    if (globalViewModel.currentConfig.useRubyMine == true) {
        openProjectInRubyMine(project)
    }
    if (globalViewModel.currentConfig.usePyCharm == true) {
        openProjectInPyCharm(project)
    }
    if (globalViewModel.currentConfig.useRustRover == true) {
        openProjectInRustRover(project)
    }
    if (globalViewModel.currentConfig.useGoLand == true) {
        openProjectInGoLand(project)
    }
    if (globalViewModel.currentConfig.useCLion == true) {
        openProjectInCLion(project)
    }
    if (globalViewModel.currentConfig.useRider == true) {
        openProjectInRider(project)
    }
    // Clicking this icon switches the application to EditProjectState for this project. Its
    // content description includes the project name so that each row can be told apart.
    Icon(
        imageVector = Icons.Default.Edit,
        "edit project ${project.name}",
        modifier = Modifier
            .clickable {
                globalViewModel.setApplicationState(EditProjectState(project))
            }
            .background(Color.White).border(1.dp, Color.Black).height(
                buttonHeight
            ).width(buttonWidth).padding(0.dp),
        tint = Color.Black
    )

    // Switches the application to ShowProjectState for this project. It uses the same 30 dp white,
    // bordered tile as the edit icon.
    Icon(
        imageVector = Icons.Default.Search,
        "show project ${project.name}",
        modifier = Modifier
            .clickable {
                globalViewModel.setApplicationState(ShowProjectState(project))
            }
            .background(Color.White).border(1.dp, Color.Black).height(
                buttonHeight
            ).width(buttonWidth).padding(0.dp),
        tint = Color.Black
    )

    // Uses a red tint to mark the delete action. Clicking it only hands the project to
    // DeleteProjectState through setApplicationState. Unlike the edit and show icons, its content
    // description does not include the project name.
    Icon(
        imageVector = Icons.Default.Delete,
        "delete project",
        modifier =
            Modifier
                .clickable {
                    globalViewModel.setApplicationState(DeleteProjectState(project))
                }
                .background(Color.White).border(1.dp, Color.Black).height(
                    buttonHeight
                ).width(buttonWidth).padding(0.dp),
        tint = Color.Red
    )
}
