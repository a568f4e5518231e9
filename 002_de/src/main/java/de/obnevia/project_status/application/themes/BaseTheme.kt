package de.obnevia.project_status.application.themes

import androidx.compose.ui.graphics.Color

/**
 * The colours used before a config is loaded; primary matches the config's default sidebar colour.
 */
class BaseTheme {
    val primary = Color(100, 100, 100)
}
