package de.obnevia.project_status.application.state

import androidx.compose.runtime.Composable

/**
 * A screen: globalViewModel.state holds the current one and ContentColumn shows it.
 */
interface StateInterface {
    @Composable
    fun show()
}
