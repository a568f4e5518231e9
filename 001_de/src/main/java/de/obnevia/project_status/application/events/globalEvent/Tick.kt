/*
 * Event with no payload, whose type alone tells listeners a tick occurred.
 */
package de.obnevia.project_status.application.events.globalEvent

import de.obnevia.project_status.application.events.EventAbstract

class Tick: EventAbstract()
