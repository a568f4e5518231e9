/*
 * Sets the refreshing flag first, so observers see it before the refresh starts in the given
 * scope.
 */
package de.obnevia.project_status.application.state.project.show

import kotlinx.coroutines.CoroutineScope

fun startRefresh(state: ShowProjectState, coroutineScope: CoroutineScope) {
    state.stateViewModel.refreshing.value = true
    state.refresh(coroutineScope)
}
