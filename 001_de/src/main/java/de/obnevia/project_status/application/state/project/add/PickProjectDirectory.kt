package de.obnevia.project_status.application.state.project.add

import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.utility.CommonPath
import de.obnevia.project_status.globalViewModel
import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.dialogs.FileKitDialogSettings
import io.github.vinceglb.filekit.dialogs.openDirectoryPicker
import java.io.File

internal class PickProjectDirectory(private val state: AddProjectState) {

    suspend fun pick() {
        val startPath = getStartDirectory()
        val directory = FileKit.openDirectoryPicker(
            title = "hallo!",
            directory = PlatformFile(startPath),
            dialogSettings = FileKitDialogSettings(),
        )
        // Cancelling the picker yields null, so the path is cleared rather than keeping the
        // previous choice.
        state.stateViewModel.path.value = directory?.file?.path

        state.stateViewModel.path.value?.let { path ->
            if ("" == state.stateViewModel.name.value.trim()) {
                // The name is only derived when blank, so a typed name survives; "/home/dev/app"
                // gives "app", with the separator of the platform.
                state.stateViewModel.name.value = File(path).name
            }
        }

        // Reset first so a match from an earlier pick does not linger; if several projects share
        // the path, the last one wins.
        state.stateViewModel.existingProjectForSelectedPath.value = null
        val pickedPath = directory?.file?.path

        globalViewModel.projects.forEach {
            // When editing, the edited project itself does not count as an existing one
            state.project?.let { project ->
                if (project.identifier != it.identifier && it.path == pickedPath) {
                    state.stateViewModel.existingProjectForSelectedPath.value = it
                }
            }
                ?: run {
                    if (it.path == pickedPath) state.stateViewModel.existingProjectForSelectedPath.value =
                        it
                }
        }
    }

    private fun getStartDirectory(): String {
        // Without any project the picker starts in the home directory.
        var startPath = CommonPath().byProjects(globalViewModel.projects).get() ?: CommonBridge.getHomeDirectory()
        // A group's common path takes precedence over the one derived from all projects.
        state.group?.let { group -> CommonPath().byGroup(group).get()?.let { startPath = it } }
        return startPath
    }

}
