package de.obnevia.project_status.application.state.project.show

/**
 * Runs beside the refresh, off the main thread: detects the project's languages (a walk over all
 * its files) and hands the project back to the screen, so the languages show.
 */
fun syncProject(state: ShowProjectState) {
    detectProjectLanguage(state)
    state.receive(state.project)
}
