/*
 * Shows a Compose form that either creates a new group or edits an existing one, as one
 * application state. The show method seeds the name and parent held in stateViewModel, and
 * showForm then reads and writes those same values as the user types and picks a parent from a
 * dropdown built from globalViewModel.groups. On save, the name is trimmed and a new or copied
 * Group is built. A check against the global list for another group with the same path decides
 * whether saving goes ahead: an added or edited event is emitted, the list and store are updated,
 * and the application switches to ShowGroupState. The other buttons only switch the application
 * state.
 */
package de.obnevia.project_status.application.state.group.add

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.events.Manager
import de.obnevia.project_status.application.events.globalEvent.GroupAdded
import de.obnevia.project_status.application.events.globalEvent.GroupEdited
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.ErrorMessage
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.start.StartState
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * A non-null group puts the form in edit mode, which changes the heading, the save label, the
 * dropdown filter and how the result is built. parent presets the parent of a new group and adds a
 * back button; when both are set, both buttons appear.
 */
data class AddGroupState(
    var group: Group? = null,
    var parent: Group? = null,
) : StateInterface {
    /**
     * Each AddGroupState instance creates its own view model, which is also the remember key in
     * show, so a freshly created state seeds its values again.
     */
    val stateViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {
        // This runs once for this state's form values, so a recomposition keeps what was typed or
        // picked. The name is cleared first, then the preset parent is applied, then an edited
        // group overrides both name and parent.
        remember(stateViewModel) {
            stateViewModel.name.value = ""
            parent?.let { stateViewModel.parent.value = it }
            group?.let {
                stateViewModel.name.value = it.name
                stateViewModel.parent.value = it.parent
            }
        }

        showForm()
    }

    @OptIn(ExperimentalUuidApi::class)
    @Composable
    @Preview
    fun showForm() {
        // expanded only controls whether the parent dropdown is open. The form reads errorMessage
        // only as null or non-null: its text is never displayed, and the banner always shows the
        // same fixed message.
        val expanded = remember { mutableStateOf(false) }
        val errorMessage = remember { mutableStateOf<String?>(null) }

        Row {
            Column(
                modifier = Modifier.weight(0.7f)
            ) {
                AppCard {
                    Column {
                        if (group == null) {
                            HeadLine("add new group")
                        }
                        group?.let {
                            HeadLine("edit group " + it.name)
                        }

                        if (errorMessage.value != null) {
                            ErrorMessage("please check the form values!")
                        }

                        FlowRow {
                            TextField(
                                value = stateViewModel.name.value,
                                onValueChange = { stateViewModel.name.value = it },
                                label = { Text("name") },
                                isError = errorMessage.value != null,
                            )
                        }

                        FlowRow {
                            Button(onClick = { expanded.value = true }) {
                                // A dash stands for no parent, which makes the group top level.
                                Text("parent: " + (stateViewModel.parent.value?.name ?: "-"))
                            }
                            DropdownMenu(
                                expanded = expanded.value,
                                onDismissRequest = { expanded.value = false },
                            ) {
                                // This entry clears the parent, so the saved group becomes a
                                // top-level group.
                                DropdownMenuItem(onClick = {
                                    stateViewModel.parent.value = null
                                    expanded.value = false
                                }) {
                                    Text("-")
                                }
                                // The choices are every group in the global list, read at
                                // composition time, but for an edited group itself and its sub
                                // groups, which can not be its parent.
                                globalViewModel.groups.filter { item -> group?.let { "${item.path()}/".startsWith("${it.path()}/") } != true }.forEach { item ->
                                    DropdownMenuItem(onClick = {
                                        stateViewModel.parent.value = item
                                        expanded.value = false
                                    }) {
                                        Text(item.name)
                                    }
                                }
                            }
                        }

                        Row {
                            // The trimmed name is written back into the state, so the field shows
                            // it. A name that is empty after trimming stops the save before any
                            // group is built.
                            Button(onClick = {
                                errorMessage.value = null

                                stateViewModel.name.value = stateViewModel.name.value.trim()

                                if ("" == stateViewModel.name.value) {
                                    errorMessage.value = "name expected"
                                    return@Button
                                }

                                val identifier = Uuid.random().toString()
                                var newGroup = Group(
                                    identifier = identifier,
                                    parent = stateViewModel.parent.value,
                                    name = stateViewModel.name.value
                                )

                                group?.let {
                                    // copy keeps the original identifier and every other field.
                                    // This lets the path check below skip the group's own list
                                    // entry, so saving an edit with an unchanged path is not
                                    // blocked.
                                    newGroup = it.copy(
                                        parent = stateViewModel.parent.value,
                                        name = stateViewModel.name.value
                                    )
                                }

                                // another group with the same path blocks saving
                                val existsWithPath = globalViewModel.groups.firstOrNull { it.identifier != newGroup.identifier && it.path() == newGroup.path() }
                                if (existsWithPath == null) {
                                    // The old instance is removed before newGroup is added, so the
                                    // list does not hold the old and the edited version together.
                                    group?.let {
                                        globalViewModel.groups.remove(it)
                                        Manager.emit(GroupEdited(newGroup))
                                    }

                                    if (group == null) {
                                        Manager.emit(GroupAdded(newGroup))
                                    }

                                    // The list holds newGroup before refreshGroups and
                                    // examineProjects run. The state switch comes last, so the
                                    // group view opens with the updated data.
                                    globalViewModel.groups.add(newGroup)
                                    globalViewModel.storeGroup(newGroup)

                                    globalViewModel.refreshGroups()
                                    globalViewModel.examineProjects()
                                    globalViewModel.applicationState = ShowGroupState(newGroup)
                                } else {
                                    errorMessage.value = "a project with this path already exists"
                                }
                            }) {
                                Text(
                                    (if (group == null) "add" else "save") + " group"
                                )
                            }

                            group?.let {
                                // Cancelling an edit returns to the unchanged group as it was
                                // passed in, and discards the typed values.
                                Button(onClick = {
                                    globalViewModel.applicationState = ShowGroupState(it)
                                }) {
                                    Text("cancel & show " + it.name)
                                }
                            }

                            parent?.let {
                                Button(onClick = {
                                    globalViewModel.applicationState = ShowGroupState(it)
                                }) {
                                    Text("back to " + it.name)
                                }
                            }

                            Button(onClick = {
                                globalViewModel.applicationState = StartState()
                            }) {
                                Text("cancel & back to home")
                            }
                        }
                    }
                }
            }
            // A side column takes 30 percent of the row's width and shows fixed help text next to
            // the form's 70 percent.
            Column(
                modifier = Modifier.padding(start = 10.dp).weight(0.3f)
            ) {
                AppCard {
                    Text(
                        "Add or edit a group.\n\n" +
                                "You can add all groups and sub groups you like.\n\n" +
                                "If you change a group from a sub group to a main group and vice versa, all stored datat of the group and all sub groups or projects will be lost!\n\n" +
                                "If the choosen path (see the result)  already exists or is used for a sub group or project, you cannot save the group."
                    )
                }
            }
        }
    }
}
