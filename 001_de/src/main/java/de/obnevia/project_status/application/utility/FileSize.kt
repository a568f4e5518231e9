package de.obnevia.project_status.application.utility

import de.obnevia.project_status.application.model.Project
import java.io.File

object FileSize {
    /**
     * Sums the sizes of all files below the project's path, the .git folder included.
     */
    fun calculateDirectorySize(project: Project): Long =
        File(project.path).walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /**
     * Readable size in steps of 1024, e.g. 1536 with one decimal gives "1.5 KB".
     */
    fun get(size: Long, decimals: Int): String {
        val units = listOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.lastIndex) {
            value /= 1024
            unit++
        }
        return String.format("%.${decimals}f %s", value, units[unit])
    }
}
