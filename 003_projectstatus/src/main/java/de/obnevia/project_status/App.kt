/*
 * Builds the app's root UI: App logs startup, renders Application, initialises the event Manager,
 * then starts two composition-bound effects on the shared globalViewModel. One effect runs a
 * single fetch and the other emits a Tick event about once per second. Application wraps
 * AppLayout.messageBar in a MaterialTheme whose colors come from the view model's sidebar theme
 * values and whose text styles all use a monospace font.
 */
package de.obnevia.project_status

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope

import de.obnevia.project_status.application.ApplicationViewModel
import de.obnevia.project_status.application.events.Manager
import de.obnevia.project_status.application.events.globalEvent.Tick
import de.obnevia.project_status.application.utility.Logger

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
@Preview
fun App() {
    Logger.add("init app")

    Application()

    Manager.init()

    // The key Unit never changes, so the fetch starts once when App enters composition and is
    // cancelled if App leaves it.
    LaunchedEffect(Unit) {
        Logger.add("State is loading, launching fetch on view model")
        globalViewModel.fetch()
    }

    // emit a tick event once per second
    LaunchedEffect(Unit) {
        // The loop ends only when the effect's coroutine is cancelled, which delay observes when
        // App leaves composition.
        while (true) {
            delay(1000)
            // Each emit runs in its own coroutine on viewModelScope, so launch returns at once and
            // a slow emit does not push back the next tick's delay.
            globalViewModel.viewModelScope.launch {
                Manager.emit(Tick())
            }
        }
    }

}

/**
 * One top-level instance read by both App and Application.
 */
val globalViewModel = ApplicationViewModel()

@Composable
@Preview
fun Application() {

    // Primary and secondary both take the sidebar background, and onPrimary and onSecondary both
    // take the item text color. Heading sizes step down by 2 sp, from h1 at 20 sp to h6 at 10 sp.
    MaterialTheme(
        colors = MaterialTheme.colors.copy(
            primary = globalViewModel.theme_Sidebar_Background.value,
            secondary = globalViewModel.theme_Sidebar_Background.value,
            onPrimary = globalViewModel.theme_Sidebar_Item_Text.value,
            onSecondary = globalViewModel.theme_Sidebar_Item_Text.value
        ),
        typography = MaterialTheme.typography.copy(
            h1 = MaterialTheme.typography.h1.copy(fontFamily = FontFamily.Monospace, fontSize = 20.sp),
            h2 = MaterialTheme.typography.h2.copy(fontFamily = FontFamily.Monospace, fontSize = 18.sp),
            h3 = MaterialTheme.typography.h3.copy(fontFamily = FontFamily.Monospace, fontSize = 16.sp),
            h4 = MaterialTheme.typography.h4.copy(fontFamily = FontFamily.Monospace, fontSize = 14.sp),
            h5 = MaterialTheme.typography.h5.copy(fontFamily = FontFamily.Monospace, fontSize = 12.sp),
            h6 = MaterialTheme.typography.h6.copy(fontFamily = FontFamily.Monospace, fontSize = 10.sp),
            subtitle1 = MaterialTheme.typography.subtitle1.copy(fontFamily = FontFamily.Monospace, fontSize = 14.sp),
            subtitle2 = MaterialTheme.typography.subtitle2.copy(fontFamily = FontFamily.Monospace, fontSize = 12.sp),
            body1 = MaterialTheme.typography.body1.copy(fontFamily = FontFamily.Monospace, fontSize = 12.sp),
            body2 = MaterialTheme.typography.body2.copy(fontFamily = FontFamily.Monospace, fontSize = 12.sp),
            button = MaterialTheme.typography.button.copy(fontFamily = FontFamily.Monospace, fontSize = 12.sp),
        ),
        content = AppLayout.messageBar
    )
}
