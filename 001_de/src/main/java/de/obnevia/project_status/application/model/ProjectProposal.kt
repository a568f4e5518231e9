/*
 * Candidate project given by path and name; group stays null unless set.
 */
package de.obnevia.project_status.application.model

data class ProjectProposal(
	var path: String,
	var name: String,
	var group: Group? = null,
)
