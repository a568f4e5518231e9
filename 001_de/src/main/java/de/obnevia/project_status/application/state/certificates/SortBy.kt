/*
 * Five sort keys for certificate results; the view model starts with URL.
 */
package de.obnevia.project_status.application.state.certificates

enum class SortBy {
    STATUS, URL, NOT_BEFORE, NOT_AFTER, MESSAGE
}
