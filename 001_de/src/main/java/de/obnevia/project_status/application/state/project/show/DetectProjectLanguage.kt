/*
 * Hands the shown state's project to ProjectLanguages.detect and returns nothing itself.
 */
package de.obnevia.project_status.application.state.project.show

import de.obnevia.project_status.application.utility.ProjectLanguages

fun detectProjectLanguage(state: ShowProjectState) {
    ProjectLanguages.detect(state.project)
}
