/*
 * Shows a form for creating a new group or editing an existing one and, on submit, validates the
 * name, rejects a path clash and updates the shared group list. show() first seeds the name and
 * parent held in stateViewModel from the group being edited or from the given parent, then draws
 * the form through showForm(). The submit handler builds the resulting Group and refuses it if
 * another group already has the same path. Otherwise it swaps the group into globalViewModel,
 * stores it, emits an add or edit event and switches the application state to ShowGroupState for
 * that group.
 */
package de.obnevia.project_status.application.state.group.add

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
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
import de.obnevia.project_status.application.events.globalEvent.GroupAdded
import de.obnevia.project_status.application.events.globalEvent.GroupEdited
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.AppTextFieldLabel
import de.obnevia.project_status.application.screen.component.ErrorMessage
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.state.start.StartState

import kotlin.uuid.Uuid

import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * group is the group being edited, or null when adding. parent is a preselected parent for a new
 * group. Together they decide which headline, submit label and navigation buttons appear.
 */
data class AddGroupState(var group: Group? = null, var parent: Group? = null) : StateInterface {

    /**
     * Holds the form's name and parent values. It is created with this state object, so the values
     * live exactly as long as this instance, and it is also the key for the seeding in show().
     */
    val stateViewModel: StateViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {

        // Runs once for this state's form values, so a recomposition keeps what was typed or
        // picked: name is reset and then refilled from group when editing.
        remember(stateViewModel) {
            stateViewModel.name.value = ""

            // The given parent is applied first, so that when editing, the group's own parent set
            // below takes precedence over it.
            parent?.let { stateViewModel.parent.value = it }

            group?.let {
                stateViewModel.name.value = it.name
                stateViewModel.parent.value = it.parent
            }
        }

        showForm()

    }

    @Composable
    @Preview
    fun showForm() {
        // Flag handed to AddGroupStateFormContent together with the row scope and this state; it
        // starts as false on first composition.
        val parentExpanded = remember { mutableStateOf(false) }
        // Null means no error. Any text marks the name field as erroneous, shows that text under
        // the field and shows the general hint above the fields.
        val errorMessage = remember { mutableStateOf<String?>(null) }
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The form takes 70 percent of the row width and the help card on the right takes the
            // remaining 30 percent.
            Column(
                modifier = Modifier.weight(0.7f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                AppCard {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        if (group == null) {
                            HeadLine("add new group")
                        }
                        group?.let { HeadLine("edit group ${it.name}") }
                        // The general hint appears whenever any error text is set, whatever that
                        // text says.
                        errorMessage.value?.let { ErrorMessage("please check the form values!") }

                        FlowRow {
                            AppTextFieldLabel(text = "name")
                            Column(
                                modifier = Modifier,
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                TextField(value = stateViewModel.name.value,
                                    isError = errorMessage.value != null,
                                    onValueChange = { stateViewModel.name.value = it },
                                    placeholder = { Text("") }
                                )
                                errorMessage.value?.let { ErrorMessage(it) }
                            }
                        }

                        FlowRow {
                            AddGroupStateFormContent(this, parentExpanded, this@AddGroupState)
                        }

                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Clearing the error first makes an old message vanish as soon as the
                            // next attempt passes. The trimmed name is written back into the
                            // field, so "  a " becomes "a" in the form too, and a name of only
                            // spaces becomes empty and is rejected with "name expected".
                            Button(onClick = {
                                errorMessage.value = null

                                stateViewModel.name.value = stateViewModel.name.value.trim()

                                if ("" == stateViewModel.name.value) {
                                    errorMessage.value = "name expected"
                                    return@Button
                                }

                                var newGroup = Group(
                                    identifier = Uuid.random().toString(),
                                    name = stateViewModel.name.value,
                                    parent = stateViewModel.parent.value,
                                )
                                group?.let {
                                    // When editing, copy keeps the existing identifier, so the
                                    // random identifier built just above is discarded and the
                                    // saved group keeps its identity.
                                    newGroup = it.copy(
                                        name = stateViewModel.name.value,
                                        parent = stateViewModel.parent.value,
                                    )
                                }

                                val exists = globalViewModel.groups.any {
                                    // Groups are compared by path(), skipping the one with the
                                    // same identifier. When a group is edited without changing its
                                    // name or parent, its only match is itself, so the save goes
                                    // through.
                                    it.identifier != newGroup.identifier && it.path() == newGroup.path()
                                }

                                if (!exists) {
                                    group?.let {
                                        // The old instance is removed from the list and from its
                                        // previous parent's children before the edited copy is
                                        // added, so neither place keeps a stale entry next to the
                                        // new one.
                                        globalViewModel.groups.remove(it)
                                        it.parent?.children?.remove(it)
                                        Manager.emit(GroupEdited(newGroup))
                                    }
                                    if (group == null) {
                                        Manager.emit(GroupAdded(newGroup))
                                    }
                                    // This runs for both adding and editing. The group is added
                                    // and stored, the groups are refreshed and the projects
                                    // re-examined, and only then does the view switch to the saved
                                    // group.
                                    globalViewModel.groups.add(newGroup)
                                    globalViewModel.storeGroup(newGroup)
                                    globalViewModel.refreshGroups()
                                    globalViewModel.examineProjects()
                                    globalViewModel.setApplicationState(ShowGroupState(newGroup))
                                } else {
                                    // A path clash leaves all shared state untouched and shows
                                    // this text under the name field.
                                    errorMessage.value = "a project with this path already exists"
                                }
                            }) {
                                Text(
                                    (if (group == null) "add" else "save") + " group"
                                )
                            }
                            group?.let {
                                // Only shown when editing; it leaves without saving and returns to
                                // the edited group's unchanged view.
                                Button(onClick = {
                                    globalViewModel.setApplicationState(ShowGroupState(it))
                                }) {
                                    Text("cancel & show " + it.name)
                                }
                            }
                            parent?.let {
                                // Only shown when a parent was given; it returns to that parent's
                                // view without saving.
                                Button(onClick = {
                                    globalViewModel.setApplicationState(ShowGroupState(it))
                                }) {
                                    Text("back to " + it.name)
                                }
                            }
                            Button(onClick = {
                                globalViewModel.setApplicationState(StartState())
                            }) {
                                Text("cancel & back to home")
                            }
                        }

                    }
                }
            }
            Column(
                modifier = Modifier.padding(start = 10.dp).weight(0.3f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                AppCard {
                    // The help text is static and is shown the same way whether a group is being
                    // added or edited.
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
