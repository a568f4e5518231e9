/*
 * Layout modes for a project list, each carrying a lowercase string form.
 */
package de.obnevia.project_status.application.model

enum class ProjectListMode (val representation: String) {
	DEFAULT("default"),
	CARDS("cards"),
	TABLE("table"),
}
