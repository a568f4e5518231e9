/*
 * Four severity names; Logger prints the chosen name, bracketed, before each entry.
 */
package de.obnevia.project_status.application.utility

enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
