/*
 * On Tick events, at most once per runEvery interval as shallRun judges, rotates an oversized log:
 * the log becomes application.log.1, the old .1 becomes .2, and any old .2 is deleted. Every exit
 * after setRunning(true) calls markRun and clears the running flag.
 */
package de.obnevia.project_status.application.events.logRotate

import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.events.EventAbstract
import de.obnevia.project_status.application.events.ListenerAbstract
import de.obnevia.project_status.application.events.globalEvent.Tick
import de.obnevia.project_status.globalViewModel
import java.io.File

class LogRotateListener : ListenerAbstract() {

    override var runEvery: Int = 5

    override fun handle(event: EventAbstract) {
        if (event !is Tick ||
            !shallRun() ||
            isRunning()
        ) return
        // Set before the checks, so a Tick that arrives during this run returns early at
        // isRunning.
        setRunning(true)

        // Early exits still call markRun, so a missing bridge, directory or log waits a full
        // interval before it is checked again.
        if (!CommonBridge.canUse()) {
            markRun()
            setRunning(false)
            return
        }

        if (!CommonBridge.directoryExists(globalViewModel.pathToConfigDirectory)) {
            markRun()
            setRunning(false)
            return
        }

        if (!CommonBridge.fileExists(globalViewModel.pathToLogFile)) {
            markRun()
            setRunning(false)
            return
        }

        // The threshold is 10,485,760 bytes, and a log of exactly that size is not rotated.
        val file = File(globalViewModel.pathToLogFile)
        // rotate once the log grows beyond 10 MiB, keeping two old generations
        if (file.length() > 1024 * 1024 * 10) {

            val log1Path = "${globalViewModel.pathToConfigDirectory}/application.log.1"
            val log2Path = "${globalViewModel.pathToConfigDirectory}/application.log.2"

            if (CommonBridge.fileExists(log1Path)) {
                if (CommonBridge.fileExists(log2Path)) {
                    File(log2Path).delete()
                }

                // Moving .1 to .2 first frees the .1 name for the current log below.
                File(log1Path).renameTo(File(log2Path))
                File(log1Path).delete()
            }

            file.renameTo(File(log1Path))
        }

        markRun()
        setRunning(false)
    }
}
