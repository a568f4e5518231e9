package de.obnevia.project_status.application.events

/**
 * Common supertype for every event that Manager.emit passes to listeners' handle.
 */
abstract class EventAbstract
