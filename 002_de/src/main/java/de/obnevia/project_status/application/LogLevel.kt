/*
 * Severities that Logger.add prints in brackets; DEBUG is its default.
 */
package de.obnevia.project_status.application

enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
