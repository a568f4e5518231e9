package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obnevia.project_status.application.state.StateInterface

class SettingsState : StateInterface {

    /**
     * Each entry is a separate lazy item, so it is composed only when scrolled into view. The
     * order of the item calls is the top-to-bottom order on screen.
     */
    private fun LazyListScope.settingsItems(viewModel: StateViewModel) {

        item {
            settingsItem5(viewModel)
        }

        item {
            settingsItem26(viewModel)
        }

        // Divider
        item {
            Divider()
        }

        item {
            settingsItem32(viewModel)
        }

        item {
            settingsItem38(viewModel)
        }

        item {
            settingsItem44(viewModel)
        }

        item {
            settingsItem50(viewModel)
        }

        item {
            settingsItem56(viewModel)
        }

        item {
            settingsItem62(viewModel)
        }

        item {
            settingsItem68(viewModel)
        }

        item {
            settingsItem74(viewModel)
        }

        item {
            settingsItem80(viewModel)
        }

        item {
            settingsItem86(viewModel)
        }

        item {
            settingsItem92(viewModel)
        }

        // Divider
        item {
            Divider()
        }

        // Divider
        item {
            Divider()
        }

        // Divider
        item {
            Divider()
        }

        item {
            saveButton(viewModel)
        }
    }

    @Composable
    private fun LazyItemScope.saveButton(
        viewModel: StateViewModel
    ) {
        // Saving runs only on this click. Typing in the fields below only updates viewModel state.
        Button(
            onClick = {
                storeSettings(viewModel)
            },
        ) {
            Text(text = "Save")
        }
    }

    /**
     * As a ColumnScope extension, this can only be called from inside a Column.
     */
    @Composable
    private fun ColumnScope.userNameField(viewModel: StateViewModel) {
        // This is a controlled field: its text is always read back from newUserName. Without the
        // write in onValueChange, typed characters would not appear.
        TextField(
            value = viewModel.newUserName.value,
            onValueChange = {
                viewModel.newUserName.value = it
            },
            modifier = Modifier
                .fillMaxWidth(),
            placeholder = {
                Text(
                    text = "User name",
                )
            }
        )
    }

    @Composable
    private fun ColumnScope.userEmailField(viewModel: StateViewModel) {
        // Controlled like userNameField, so onValueChange must write to newUserEmail for edits to
        // show.
        TextField(
            value = viewModel.newUserEmail.value,
            onValueChange = {
                viewModel.newUserEmail.value = it
            },
            modifier = Modifier
                .fillMaxWidth(),
            placeholder = {
                Text(
                    text = "User email address",
                )
            }
        )
    }
}
