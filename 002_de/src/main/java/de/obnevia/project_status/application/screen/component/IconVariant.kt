/*
 * Lists the icons a caller can ask for by name and turns each one into a painter, for places where
 * an Icon that takes an ImageVector does not fit. The when below has no else branch, so a new
 * constant without a glyph stops the build.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Quickreply
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

/**
 * DELETE, EXPLORE, MONITOR and CERTIFICATE have no matching function in the Icon object.
 */
enum class IconVariant {
	ADD, ADD_CIRCLE, DELETE, EDIT, RELOAD, SAVE, SETTINGS, SHOW, EXPLORE, MONITOR, CERTIFICATE
}

/**
 * The variant's glyph as a painter, for icons placed by hand such as the menu's.
 */
@Composable
fun IconVariant.painter(): Painter = rememberVectorPainter(
	when (this) {
		IconVariant.ADD -> Icons.Default.Add
		IconVariant.ADD_CIRCLE -> Icons.Default.AddCircle
		IconVariant.DELETE -> Icons.Default.Delete
		IconVariant.EDIT -> Icons.Default.Edit
		IconVariant.RELOAD -> Icons.Default.Refresh
		IconVariant.SAVE -> Icons.Default.Save
		IconVariant.SETTINGS -> Icons.Default.Settings
		// SHOW draws the magnifier Search glyph, the same glyph Icon.Show uses.
		IconVariant.SHOW -> Icons.Default.Search
		IconVariant.EXPLORE -> Icons.Default.Explore
		IconVariant.MONITOR -> Icons.Default.MonitorHeart
		// This is the only entry taken from the outlined set; all others use Icons.Default, which
		// is the filled set.
		IconVariant.CERTIFICATE -> Icons.Outlined.Quickreply
	}
)
