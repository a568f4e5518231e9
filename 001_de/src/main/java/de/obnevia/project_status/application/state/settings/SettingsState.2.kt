package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface

// Settings screen detail layout: a headline, and a row with a lazy list on the left
// and app cards on the right.
class SettingsState : StateInterface {

  @Composable private fun editSettingsScreenDetails(viewModel: StateViewModel) {
    HeadLine("Application Settings")
    Row(
      modifier = Modifier.fillMaxWidth()
    ) {
      // Row weights are relative: 0.6 against the right column's 0.4 gives this side 60% of the
      // width.
      Column(
        modifier = Modifier.weight( weight = 0.6f)
      ) {

        LazyColumn {

          // Passes the LazyListScope receiver, since the helper can only declare list items inside
          // it.
          editSettingsScreenDetailsLazyContent(viewModel, this)

        }
      }
      Column(
        modifier = Modifier.weight( weight = 0.4f)
      ) {
        AppCard {

          editSettingsScreenDetailsAppCard(viewModel)

        }
        // Top padding keeps 20 dp between the two cards.
        AppCard(modifier = Modifier.padding(top = 20.dp)) {

          Column {

            HeadLine("Statistics")

          }

        }
      }
    }
  }

}
