package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.model.User
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.LabelColumn
import de.obnevia.project_status.application.screen.component.ValueColumn
import de.obnevia.project_status.application.state.StateInterface

object SettingsState : StateInterface {

    // Lists the known users with a remove button each and offers fields to add a new user.
    @Composable
    private fun editSettingsScreenUsers(viewModel: StateViewModel) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reads the users once and keeps a copy, so this list does not change when users are
            // added or removed later in the shared view model.
            val users = remember {
                globalViewModel.getUsers().toList()
            }

            HeadLine(text = "Users")
            users.forEach {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(it.display())
                    // Keyed on the user, so each row keeps its own remove callback between
                    // recompositions.
                    Button(onClick = remember(it) {
                         {
                             globalViewModel.removeUser(it)
                         }
                    }) {
                        Text("remove")
                    }
                }
            }
            if (users.isEmpty()) {
                Text("no users.. ")
            }

            HeadLine(text = "add user")
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                LabelColumn(label = "user name")
                ValueColumn {
                    editSettingsScreenUserNameField(viewModel, this)
                }
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                LabelColumn(label = "email")
                ValueColumn {
                    editSettingsScreenEmailField(viewModel, this)
                }
            }
            Button(onClick = remember(viewModel) {
                {
                    // The name and email are read when the button is clicked, so the remembered
                    // callback sees the latest typed text.
                    val userName = viewModel.newUserName.value
                    val userEmail = viewModel.newUserEmail.value
                    val newUser = User(
                        "",
                        "",
                        userEmail,
                        userName,
                        ArrayList()
                    )
                    // The new user is added to the shared list first, then the list is sorted so
                    // it stays ordered, then the user is stored.
                    globalViewModel.getUsers().add(newUser)
                    globalViewModel.sortUsers()
                    globalViewModel.storeUser(newUser)
                    // Clearing both fields after storing means the next user starts with empty
                    // inputs.
                    viewModel.newUserEmail.value = ""
                    viewModel.newUserName.value = ""
                }
            }) {
                Text("add")
            }
        }

    }

}
