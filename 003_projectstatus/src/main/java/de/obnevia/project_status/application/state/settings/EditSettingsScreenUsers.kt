/*
 * Shows the users held by globalViewModel, each with a remove button, followed by a form for
 * adding a user. The form fields read and write newUserName and newUserEmail on the StateViewModel
 * passed in. The add button builds a User from those values, adds, sorts and stores it, then
 * clears both fields so the form is ready for the next entry.
 */
package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.User
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.LabelColumn
import de.obnevia.project_status.application.screen.component.ValueColumn

internal class EditSettingsScreenUsers(private val viewModel: StateViewModel) {

    @Composable
    fun Content() {
        Column {
            // A copy of the users, taken again after each add or remove here, so the list shows the
            // change.
            val users = remember { mutableStateOf(globalViewModel.users.toList()) }
            HeadLine("Users")
            users.value.forEach { user ->
                Row(verticalAlignment = Alignment.Top) {
                    Text(user.display())
                    // The lambda is remembered per user, so each row keeps its own handler that
                    // removes exactly that user before the snapshot is retaken.
                    Button(onClick = remember(user) { { globalViewModel.removeUser(user); users.value = globalViewModel.users.toList() } }) {
                        Text("-")
                    }
                }
            }
            if (users.value.isEmpty()) {
                Text("no users.. ")
            }
            HeadLine("add user")
            Row(verticalAlignment = Alignment.Top) {
                LabelColumn("user name")
                ValueColumn(content = { userNameField(viewModel) })
            }
            Row(verticalAlignment = Alignment.Top) {
                LabelColumn("email")
                ValueColumn(content = { userEmailField(viewModel) })
            }
            // Keyed only on viewModel, yet name and email are read inside the lambda, so each
            // click uses the field values current at that moment.
            Button(onClick = remember(viewModel) { {
                val name = viewModel.newUserName.value
                val email = viewModel.newUserEmail.value
                // Email is passed before name here, and the first two fields start empty.
                val newUser = User("", "", email, name, ArrayList())
                globalViewModel.users.add(newUser)
                // Sorting happens before the snapshot on the following lines, so the new user
                // appears in sorted position rather than at the end.
                globalViewModel.sortUsers()
                globalViewModel.storeUser(newUser)
                users.value = globalViewModel.users.toList()
                viewModel.newUserEmail.value = ""
                viewModel.newUserName.value = ""
            }
            }) {
                Text("add")
            }
        }
    }

}
