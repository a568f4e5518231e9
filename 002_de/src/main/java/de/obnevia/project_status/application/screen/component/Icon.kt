/*
 * Draws Material filled icons with a screen-reader description and 10 dp of space after each, so
 * an icon placed before a label does not touch the text. Every public function passes its glyph
 * through the one private helper, and a null title falls back to a fixed lowercase word.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

object Icon {

	/**
	 * This is the only place that sets the padding, so changing it moves every icon in this object
	 * at once.
	 */
	@Composable
	private fun icon(icon: ImageVector, title: String) = androidx.compose.material.Icon(
		icon, title, modifier = Modifier.padding(end = 10.dp)
	)

	@Composable
	fun Add(title: String? = null) = icon(Icons.Default.Add, title ?: "add")

	/**
	 * Shares the "add" fallback with Add, so without a title both read the same to assistive
	 * tools.
	 */
	@Composable
	fun AddCircle(title: String? = null) = icon(Icons.Default.AddCircle, title ?: "add")

	@Composable
	fun Edit(title: String? = null) = icon(Icons.Default.Edit, title ?: "edit")

	@Composable
	fun Reload(title: String? = null) = icon(Icons.Default.Refresh, title ?: "reload")

	@Composable
	fun Save(title: String? = null) = icon(Icons.Default.Save, title ?: "save")

	@Composable
	fun Settings(title: String? = null) = icon(Icons.Default.Settings, title ?: "settings")

	@Composable
	fun Show(title: String? = null) = icon(Icons.Default.Search, title ?: "show")

	@Composable
	fun Internet(title: String? = null) = icon(Icons.Default.OpenInBrowser, title ?: "show")

}
