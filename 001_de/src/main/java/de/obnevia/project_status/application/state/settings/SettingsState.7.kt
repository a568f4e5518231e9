package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.screen.component.LabelledCheckBox
import de.obnevia.project_status.application.state.StateInterface
import kotlinx.coroutines.launch

object SettingsState : StateInterface {
  @Composable
  private fun LazyItemScope.webStormItem(
    viewModel: StateViewModel,
  ) {
    Row(
      modifier = Modifier,
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top,
    ) {
      // Only a value of exactly true ticks the box, so an unset (null) flag shows unchecked.
      LabelledCheckBox(
          label = "Use WebStorm",
          checked = viewModel.useWebStorm.value == true,
          onCheckedChanged = {
            viewModel.useWebStorm.value = it
          },
      )
      Text("current path = ${viewModel.pathToWebStormBinary.value}")

      // The path check runs in the view model's coroutine scope rather than the composition, so
      // recomposition does not cancel it; it stops only when the view model is cleared.
      Button(onClick = {
        viewModel.viewModelScope.launch {
          webStormPathCheck(viewModel)
        }
      }) {
        webStormButtonLabel()
      }
    }
  }

  private fun onAndroidStudioChanged(viewModel: StateViewModel, it: Boolean) {
    viewModel.useAndroidStudio.value = it
  }

  @Composable
  private fun LazyItemScope.androidStudioItem(
    viewModel: StateViewModel,
  ) {
    Row(
      modifier = Modifier,
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top,
    ) {
      // Same rule as the WebStorm box: only exactly true ticks it.
      LabelledCheckBox(
          label = "Use AndroidStudio",
          checked = viewModel.useAndroidStudio.value == true,
          onCheckedChanged = {
            onAndroidStudioChanged(viewModel, it)
          },
      )
      Text("current path = ${viewModel.pathToAndroidStudioBinary.value}")

      // Launched in the view model's scope for the same reason as the WebStorm check.
      Button(onClick = {
        viewModel.viewModelScope.launch {
          androidStudioPathCheck(viewModel)
        }
      }) {
        androidStudioButtonLabel()
      }
    }
  }

  private fun onRubyMineChanged(viewModel: StateViewModel, it: Boolean) {
    viewModel.useRubyMine.value = it
  }
}
