/*
 * Event carrying one Group, whose type marks that group as added.
 */
package de.obnevia.project_status.application.events.globalEvent

import de.obnevia.project_status.application.events.EventAbstract
import de.obnevia.project_status.application.model.Group

data class GroupAdded(val group: Group): EventAbstract()
