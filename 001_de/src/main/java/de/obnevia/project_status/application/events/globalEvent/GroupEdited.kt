/*
 * Event carrying one Group, whose type marks that group as edited.
 */
package de.obnevia.project_status.application.events.globalEvent

import de.obnevia.project_status.application.events.EventAbstract
import de.obnevia.project_status.application.model.Group

data class GroupEdited(val group: Group): EventAbstract()
