/*
 * Orders projects by their path values, ascending, using compareValues.
 */
package de.obnevia.project_status.application.state.project.add

import de.obnevia.project_status.application.model.Project

class ProjectPathComparator : Comparator<Project> {
    override fun compare(a: Project, b: Project): Int = compareValues(a.path, b.path)
}
