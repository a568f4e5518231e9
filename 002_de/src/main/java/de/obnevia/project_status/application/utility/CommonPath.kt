package de.obnevia.project_status.application.utility

import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.model.Project

class CommonPath {
    /**
     * Paths accumulate across all calls on one instance; duplicates are kept.
     */
    private val paths = mutableListOf<String>()
    fun byProjects(projects: List<Project>): CommonPath {
        projects.forEach { project ->
            paths.add(project.path)
        }
        return this
    }

    fun byGroup(group: Group): CommonPath {
        group.projects.forEach { project ->
            paths.add(project.path)
        }
        return this
    }

    fun addPath(path: String): CommonPath {
        paths.add(path)
        return this
    }

    // Shortens the first path until every collected path is it or lies in it.
    fun get(): String? {
        if (paths.isEmpty()) {
            // No collected paths gives null, as does a prefix trimmed down to empty.
            return null
        }
        var commonPath = paths.first()
        paths.forEach { path ->
            while (path != commonPath && !path.startsWith(commonPath.removeSuffix("/") + "/")) {
                // Trimming goes on to a whole directory: "/a/bc" and "/a/bd" give "/a/".
                commonPath = commonPath.substring(0,commonPath.length - 1)
                if (commonPath.isEmpty()) {
                    break
                }
            }
        }
        if (commonPath.isNotEmpty()) {
            return commonPath
        }
        return null
    }

}
