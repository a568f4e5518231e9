/*
 * Composable shortcuts that draw Material vector icons at one shared size. Each public function
 * pairs one Icons image with a lowercase fallback label and hands both to the private icon helper,
 * which uses the label as the content description and sizes the icon.
 */
package de.obnevia.project_status.application.screen.component

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Quickreply
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

object Icon {

    @Composable
    private fun icon(icon: ImageVector, title: String) {
        Icon(
            imageVector = icon,
            contentDescription = title,
            modifier = Modifier
                .height(buttonHeight)
                .width(buttonWidth)
                .padding(0.dp)
        )
    }

    @Composable
    fun Add(title: String? = null) = icon(Icons.Default.Add, title ?: "add")

    @Composable
    fun AddCircle(title: String? = null) = icon(Icons.Default.AddCircle, title ?: "add")

    @Composable
    fun Delete(title: String? = null) = icon(Icons.Default.Delete, title ?: "delete")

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

    /**
     * Falls back to "show", the same label as Show, although it draws OpenInBrowser instead of
     * Search.
     */
    @Composable
    fun Internet(title: String? = null) = icon(Icons.Default.OpenInBrowser, title ?: "show")

    /**
     * Uses the outlined Quickreply image, while every other function here uses a filled image.
     */
    @Composable
    fun Certificate(title: String? = null) = icon(Icons.Outlined.Quickreply, title ?: "certificate")

}
