/*
 * Shows a screen for adding a new project or editing an existing one, with a form on the left and
 * a name-sorted list of all projects on the right. show() copies the optional constructor presets
 * into the StateViewModel, and showForm() then reads and writes that model as the user types,
 * picks a group from a dropdown or picks a directory. Save trims and checks the values, builds a
 * Project and, when editing, first removes the old one. It then emits exactly one ProjectEdited or
 * ProjectAdded event, adds the project to globalViewModel.projects, examines it and switches the
 * app to ShowProjectState.
 */
package de.obnevia.project_status.application.state.project.add

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.events.globalEvent.ProjectAdded
import de.obnevia.project_status.application.events.globalEvent.ProjectEdited
import de.obnevia.project_status.application.events.Manager
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.model.ProjectStatus
import de.obnevia.project_status.application.model.VersionControl
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.AppTextFieldLabel
import de.obnevia.project_status.application.screen.component.ErrorMessage
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.ProjectRowMinimal
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.project.show.ShowProjectState
import de.obnevia.project_status.application.state.start.StartState
import de.obnevia.project_status.globalViewModel
import kotlinx.coroutines.launch
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Every constructor value is an optional preset: a non-null project puts the form in edit mode,
 * group preselects a group, and path and name prefill their fields. The OptIn is needed for
 * Uuid.random() in the save handler.
 */
@OptIn(ExperimentalUuidApi::class)
data class AddProjectState(
    var group: Group? = null,
    var project: Project? = null,
    var path: String? = null,
    var name: String? = null,
) : StateInterface {
    /**
     * Declared in the body, not the constructor, so it is not part of the data class's equals,
     * hashCode or copy, and a copy gets a fresh, empty model.
     */
    val stateViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {
        // Later presets overwrite earlier ones: group, then project (whose own group replaces it),
        // then path, then name. For example, project.path "/a" together with path "/b" leaves "/b"
        // in the field. These assignments run again whenever show() itself recomposes.
        group?.let {
            stateViewModel.group.value = it
        }
        project?.let {
            stateViewModel.name.value = it.name
            stateViewModel.path.value = it.path
            stateViewModel.group.value = it.group
        }
        path?.let {
            stateViewModel.path.value = it
        }
        name?.let {
            stateViewModel.name.value = it
        }
        showForm()
    }

    @Composable
    @Preview
    fun showForm() {
        // True while the group menu is open.
        val dropdownGroup = remember { mutableStateOf(false) }

        // Error flags live in the composition, not the view model, and are cleared at the start of
        // every save press.
        var hasError = remember { mutableStateOf(false) }
        var errorMessageName = remember { mutableStateOf<String?>(null) }
        var errorMessagePath = remember { mutableStateOf<String?>(null) }

        Row(
            modifier = Modifier
        ) {
            Column(
                modifier = Modifier.weight(0.7f)
            ) {
                // The two checks are exclusive, so exactly one headline is shown.
                if (project == null) {
                    HeadLine(text = "add new project")
                }
                project?.let { project ->
                    HeadLine(text = "edit project ${project.name}")
                }

                if (hasError.value) {
                    ErrorMessage("please check the form values!")
                }
                AppCard {
                    FlowRow {
                        AppTextFieldLabel(text = "name")
                        Column {
                            // The name model is a non-null String, so it is passed straight
                            // through, unlike path.
                            TextField(
                                value = stateViewModel.name.value, onValueChange = {
                                    stateViewModel.name.value = it
                                }, placeholder = { Text("name") }
                            )
                            // Only set by a failed save, so nothing shows before the first press.
                            errorMessageName.value?.let { message ->
                                ErrorMessage(message)
                            }
                        }
                    }
                }
                AppCard {
                    FlowRow {
                        AppTextFieldLabel(text = "group")
                        // A tap on the field makes the box pass the toggled state; the field has no
                        // click of its own, which would toggle it back.
                        ExposedDropdownMenuBox(expanded = dropdownGroup.value, onExpandedChange = {
                            dropdownGroup.value = it
                        }) {
                            // Read-only, so the text is changed only by the menu items below, and
                            // it shows an empty string when no group is chosen.
                            TextField(
                                readOnly = true,
                                value = stateViewModel.group.value?.name ?: "",
                                onValueChange = {},
                                trailingIcon = {
                                    ExposedDropdownMenuDefaults.TrailingIcon(
                                        dropdownGroup.value,
                                        onIconClick = { dropdownGroup.value = true }
                                    )
                                },
                                colors = ExposedDropdownMenuDefaults.textFieldColors()
                            )
                            // Choosing any entry also closes the menu.
                            ExposedDropdownMenu(expanded = dropdownGroup.value,
                                onDismissRequest = { dropdownGroup.value = false }) {
                                // The first entry clears the group, so the project is saved with a
                                // null group and null groupIdentifier.
                                DropdownMenuItem(onClick = {
                                    stateViewModel.group.value = null
                                    dropdownGroup.value = false
                                }) {
                                    Text("no group")
                                }
                                // One entry per global group, labelled with group.path() rather
                                // than the plain name shown in the field.
                                for (group in globalViewModel.groups) {
                                    DropdownMenuItem(onClick = {
                                        stateViewModel.group.value = group
                                        dropdownGroup.value = false
                                    }) {
                                        Text(text = group.path())
                                    }
                                }
                            }
                        }
                    }
                }

                AppCard {
                    FlowRow {
                        AppTextFieldLabel(text = "path")
                        Column() {
                            // Path may be null (for example, before any preset), so it is shown as
                            // an empty string. Only this field marks itself with isError; the name
                            // field shows just the message.
                            TextField(
                                value = stateViewModel.path.value ?: "",
                                onValueChange = { stateViewModel.path.value = it },
                                placeholder = { Text("path") },
                                isError = null != errorMessagePath.value,
                            )
                            // The picker runs in a coroutine on the view model's scope and gets
                            // this state object, not the view model.
                            Button(
                                onClick = {
                                    stateViewModel.viewModelScope.launch {
                                        PickProjectDirectory(this@AddProjectState).pick()
                                    }
                                }
                            ) {
                                Text("select path")
                            }
                            // This is only a notice: save does not check it, so a second project
                            // with the same path can still be stored.
                            stateViewModel.existingProjectForSelectedPath.value?.let { projectForPath ->
                                Text("path already exists for project ${projectForPath.name} and group ${projectForPath.group?.path()}")
                            }
                            errorMessagePath.value?.let { message ->
                                ErrorMessage(message)
                            }
                        }
                    }
                }
                FlowRow() {
                    // The handler clears the old errors, trims both values back into the model and
                    // then checks both, so name and path messages can appear together. A name of "
                    // " trims to "" and gives "name expected"; a null or blank path gives "path
                    // expected". Nothing is created while either flag is set.
                    Button(onClick = {
                        hasError.value = false
                        errorMessageName.value = null
                        errorMessagePath.value = null

                        stateViewModel.name.value = stateViewModel.name.value.trim()
                        stateViewModel.path.value = stateViewModel.path.value?.trim()

                        val name = stateViewModel.name.value
                        val path = stateViewModel.path.value

                        if ("" == name) {
                            hasError.value = true
                            errorMessageName.value = "name expected"
                        }
                        if (path == null || "" == path) {
                            hasError.value = true
                            errorMessagePath.value = "path expected"
                        }

                        if (hasError.value) return@Button

                        val newProject = Project(
                            identifier = Uuid.random().toString(),
                            groupIdentifier = stateViewModel.group.value?.identifier,
                            group = stateViewModel.group.value,
                            name = name,
                            path = path!!,
                            status = ProjectStatus.NEW,
                            versionControl = VersionControl.GIT,
                        )

                        // vorher das projekt auch entfernen, sonst doppelter eintrag!
                        project?.let {
                            // In edit mode, the old identifier is reused so the project keeps its
                            // identity, and the old object is removed from the global list and
                            // from its old group's project list.
                            newProject.identifier = it.identifier
                            globalViewModel.projects.remove(it)
                            it.group?.let { group ->
                                group.projects.remove(it)
                            }
                            // Only one of the two events is emitted, and it happens before the new
                            // project is added to globalViewModel.projects.
                            Manager.emit(ProjectEdited(newProject))
                        }
                        if (project == null) {
                            // The path!! cannot fail here, because a null path sets the error flag
                            // and returns above.
                            Manager.emit(ProjectAdded(newProject))
                        }

                        globalViewModel.projects.add(newProject)
                        globalViewModel.examineProject(newProject)
                        globalViewModel.setApplicationState(ShowProjectState(newProject))
                    }) {
                        Text("save")
                    }
                    // This cancel always returns to the start screen. The project and group
                    // branches below can add up to two more cancel buttons that return to that
                    // project or group.
                    Button(onClick = {
                        globalViewModel.setApplicationState(StartState())
                    }) {
                        Text("cancel")
                    }
                    // Uses the original project, not the edited values, so unsaved changes are
                    // discarded.
                    project?.let { project ->
                        Button(
                            onClick = {
                                globalViewModel.setApplicationState(ShowProjectState(project))
                            }
                        ) {
                            Text("cancel")
                        }
                    }
                    group?.let { group ->
                        Button(
                            onClick = {
                                globalViewModel.setApplicationState(ShowGroupState(group))
                            }
                        ) {
                            Text("cancel")
                        }
                    }

                }

            }
            // Together with the form column's weight of 0.7, this gives the list about 30% of the
            // row's width.
            Column(
                modifier = Modifier.padding(start = 10.dp).weight(0.3f)
            ) {
                HeadLine("existing projects")
                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Sorting a copy leaves the order of the global list unchanged. The sort uses
                    // natural String order, so it is case-sensitive: "Beta" comes before "alpha".
                    val projects = globalViewModel.projects.toMutableList()
                    projects.sortBy { it.name }
                    for (project in projects) {
                        item {
                            // Each project is its own lazy item, so only visible rows are
                            // composed.
                            ProjectRowMinimal(project)
                        }
                    }
                }
            }
        }
    }


}
