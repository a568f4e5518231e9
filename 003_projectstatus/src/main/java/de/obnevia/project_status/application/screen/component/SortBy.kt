package de.obnevia.project_status.application.screen.component

/**
 * The project list columns that orderProjects sorts by.
 */
enum class SortBy {
    STATE,
    GROUP,
    NAME,
    PATH,
    CURRENT_BRANCH,
    USER,
}
