/*
 * Declares one receive method that accepts data of any type.
 */
package de.obnevia.project_status.application.events

interface CallbackReceiver {
    fun receive(data: Any)
}
