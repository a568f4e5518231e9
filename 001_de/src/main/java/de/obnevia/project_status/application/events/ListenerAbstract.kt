/*
 * Base class for listeners that throttle themselves: shallRun compares the time since markRun with
 * runEvery, and setRunning and isRunning track an ongoing run.
 */
package de.obnevia.project_status.application.events

import java.util.Date

abstract class ListenerAbstract {
    open var runEvery = 30
    var lastRun: Date? = null

    var runningSince: Date? = null

    abstract fun handle(event: EventAbstract)

    fun shallRun(): Boolean {
        val now = Date()
        // Only whole seconds count and they must exceed runEvery. With the default of 30, 30.9 s
        // gives 30 and fails. A null lastRun returns true.
        return lastRun?.let { (now.time-it.time) / 1000 > runEvery} ?: true
    }

    fun setRunning(running: Boolean) {
        if(running) {
            runningSince = Date()
        } else
            runningSince = null
    }

    fun isRunning(): Boolean {
        runningSince?.let { println("still running since: $it: $this") }
        return runningSince != null
    }

    fun markRun() {
        lastRun = Date()
    }
}
