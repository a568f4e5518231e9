/*
 * Event carrying one Project, whose type marks that project as edited.
 */
package de.obnevia.project_status.application.events.globalEvent

import de.obnevia.project_status.application.events.EventAbstract
import de.obnevia.project_status.application.model.Project

data class ProjectEdited(val project: Project): EventAbstract()
