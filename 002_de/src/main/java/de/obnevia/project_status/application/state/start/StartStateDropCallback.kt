package de.obnevia.project_status.application.state.start

import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget

// Accepts every drop without handling its content.
class StartStateDropCallback : DragAndDropTarget {
    /**
     * Returning true tells Compose the drop was consumed rather than rejected.
     */
    override fun onDrop(event: DragAndDropEvent): Boolean {
        return true
    }
}
