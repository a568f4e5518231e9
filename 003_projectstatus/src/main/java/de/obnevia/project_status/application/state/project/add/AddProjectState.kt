/*
 * Renders a two-column Compose screen that creates a new project or edits an existing one, with a
 * form on the left and a name-sorted list of all projects on the right. The constructor values
 * seed a StateViewModel that holds the form fields. The form writes into that model as the user
 * types or picks a group. On submit it trims and validates the fields, builds a fresh Project, and
 * in edit mode swaps it in for the old one. It then adds the result to globalViewModel, emits an
 * added or edited event, and switches applicationState to that project's page.
 */
package de.obnevia.project_status.application.state.project.add

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.events.Manager
import de.obnevia.project_status.application.events.globalEvent.ProjectAdded
import de.obnevia.project_status.application.events.globalEvent.ProjectEdited
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.model.ProjectStatus
import de.obnevia.project_status.application.model.VersionControl
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.ErrorMessage
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.project.show.ShowProjectState
import de.obnevia.project_status.application.state.start.StartState

import kotlin.uuid.Uuid

import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Every constructor value is optional: project selects edit mode, while group, path and name only
 * prefill the form; group also adds a back button to that group.
 */
data class AddProjectState(
    var group: Group? = null,
    var project: Project? = null,
    var path: String? = null,
    var name: String? = null
) : StateInterface {
    /**
     * The form values live in this model for as long as this state object exists, not in Compose
     * remember slots, so show() can prefill them before the form reads them.
     */
    val stateViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {
        // Later blocks overwrite earlier ones: with both group G and project P given, P's group
        // wins, and an explicit path or name then replaces P's value.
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

    @Preview
    @Composable
    fun showForm() {
        // expanded drives the group dropdown; the three error states are cleared and recomputed on
        // every submit click.
        val expanded = remember { mutableStateOf(false) }
        val hasError = remember { mutableStateOf(false) }
        val errorMessageName = remember { mutableStateOf<String?>(null) }
        val errorMessagePath = remember { mutableStateOf<String?>(null) }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                Modifier.weight(0.7f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Exactly one headline shows, because these two checks are mutually exclusive on
                // project.
                if (project == null) {
                    HeadLine("add new project")
                }
                project?.let {
                    HeadLine("edit project ${it.name}")
                }

                if (hasError.value) {
                    ErrorMessage("please check the form values!")
                }

                AppCard {
                    FlowRow {
                        // The field turns red only while the submit handler has stored a name
                        // error message.
                        TextField(
                            value = stateViewModel.name.value,
                            onValueChange = { stateViewModel.name.value = it },
                            label = { Text("name") },
                            isError = null != errorMessageName.value,
                        )
                        errorMessageName.value?.let {
                            ErrorMessage(it)
                        }
                    }
                }
                AppCard {
                    // group selection
                    Box {
                        Button(onClick = { expanded.value = true }) {
                            Text(stateViewModel.group.value?.name ?: "no group")
                        }
                        // Tapping outside the open menu collapses it without changing the selected
                        // group.
                        DropdownMenu(
                            expanded = expanded.value,
                            onDismissRequest = { expanded.value = false }
                        ) {
                            // The first entry sets the group to null, so a project can be saved
                            // without a group.
                            DropdownMenuItem(onClick = {
                                stateViewModel.group.value = null
                                expanded.value = false
                            }) {
                                Text("no group")
                            }
                            // One entry for each group in globalViewModel.groups, in that list's
                            // order; picking one stores that Group object itself.
                            globalViewModel.groups.forEach { group ->
                                DropdownMenuItem(onClick = {
                                    stateViewModel.group.value = group
                                    expanded.value = false
                                }) {
                                    Text(group.name)
                                }
                            }
                        }
                    }
                }
                AppCard {
                    FlowRow {
                        // The model's path may be null, so the field shows an empty string in that
                        // case.
                        TextField(
                            value = stateViewModel.path.value ?: "",
                            onValueChange = { stateViewModel.path.value = it },
                            label = { Text("path") },
                            isError = null != errorMessagePath.value,
                        )
                        errorMessagePath.value?.let {
                            ErrorMessage(it)
                        }
                    }
                }
                FlowRow() {
                    // Submission trims first, so whitespace-only input such as "  " becomes "" and
                    // fails validation. Both checks run before the early return, so an empty name
                    // and an empty path report both errors at once.
                    Button(
                        onClick = {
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

                            if (hasError.value) {
                                // Leaves only the click lambda; nothing is saved, and the error
                                // texts stay visible until the next click.
                                return@Button
                            }

                            val p = Project(
                                Uuid.random().toString(),
                                group = stateViewModel.group.value,
                                groupIdentifier = stateViewModel.group.value?.identifier,
                                name = name,
                                path = path!!,
                                status = ProjectStatus.NEW,
                                versionControl = VersionControl.GIT,
                            )
                            project?.let {
                                // In edit mode the new object takes the old identifier, so it
                                // stands for the same project. The old object is removed from the
                                // global list and from its previous group's project list before
                                // the edited event is emitted.
                                p.identifier = it.identifier
                                globalViewModel.projects.remove(it)
                                it.group?.projects?.remove(it)
                                Manager.emit(ProjectEdited(p))
                            }
                            if (null == project) {
                                // A new project keeps the random UUID assigned above and announces
                                // itself as added.
                                Manager.emit(ProjectAdded(p))
                            }

                            globalViewModel.projects.add(p)
                            globalViewModel.examineProject(p)

                            globalViewModel.applicationState = ShowProjectState(p)
                        }
                    ) {
                        Text("add")
                    }

                    // Cancel discards the form values and always returns to the start state,
                    // whatever the entry point was.
                    Button(onClick = { globalViewModel.applicationState = StartState() }) {
                        Text("→ cancel")
                    }

                    // Appears only in edit mode and navigates to the unchanged original project,
                    // not to unsaved form values.
                    project?.let {
                        Button(onClick = { globalViewModel.applicationState = ShowProjectState(it) }) {
                            Text("→ project")
                        }
                    }

                    group?.let {
                        // Uses the group passed to the constructor, not the group currently picked
                        // in the dropdown.
                        Button(onClick = { globalViewModel.applicationState = ShowGroupState(it) }) {
                            Text("→ group")
                        }
                    }
                }
            }
            Column(
                Modifier.padding(start = 10.dp).weight(0.3f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HeadLine("existing projects")
                LazyColumn(Modifier.fillMaxWidth()) {
                    // Sorting a copy keeps the order of globalViewModel.projects untouched; the
                    // copy is rebuilt whenever this block runs again.
                    val projects = globalViewModel.projects.toList().toMutableList()
                    projects.sortBy { it.name }
                    projects.forEach {
                        // One lazy row per project shows only its name; duplicate names appear as
                        // separate rows.
                        item {
                            Text(it.name)
                        }
                    }
                }
            }
        }
    }
}
