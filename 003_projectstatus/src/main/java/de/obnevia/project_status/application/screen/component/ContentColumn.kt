package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.globalViewModel

/**
 * The area right of the menu: it shows the current state's screen.
 */
@Composable
fun ContentColumn() {
    Column(modifier = Modifier.fillMaxSize().padding(10.dp)) {
        globalViewModel.state.show()
    }
}
