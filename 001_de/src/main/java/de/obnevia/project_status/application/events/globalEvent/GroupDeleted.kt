/*
 * Event carrying one Group, whose type marks that group as deleted.
 */
package de.obnevia.project_status.application.events.globalEvent

import de.obnevia.project_status.application.events.EventAbstract
import de.obnevia.project_status.application.model.Group

data class GroupDeleted(val group: Group): EventAbstract()
