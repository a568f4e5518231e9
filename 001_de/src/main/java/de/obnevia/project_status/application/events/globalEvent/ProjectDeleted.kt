/*
 * Event carrying one Project, whose type marks that project as deleted.
 */
package de.obnevia.project_status.application.events.globalEvent

import de.obnevia.project_status.application.events.EventAbstract
import de.obnevia.project_status.application.model.Project

data class ProjectDeleted(val project: Project): EventAbstract()
