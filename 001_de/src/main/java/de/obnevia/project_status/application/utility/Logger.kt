/*
 * Records timestamped log entries in an in-memory list and appends each one to the log file
 * through CommonBridge, creating the config directory and the file first if they are missing.
 * Nothing is recorded at all while CommonBridge.canUse() returns false.
 */
package de.obnevia.project_status.application.utility

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.CommonBridge
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class Logger {
    companion object {
        /**
         * Holds each entry exactly as it was appended to the file.
         */
        var lines: MutableList<String> = mutableListOf()


        fun add(line: String, level: LogLevel = LogLevel.DEBUG) {
            if (!CommonBridge.canUse()) {
                return
            }

            if (!CommonBridge.directoryExists(globalViewModel.pathToConfigDirectory)) {
                CommonBridge.createDirectory(globalViewModel.pathToConfigDirectory)
            }

            if (!CommonBridge.fileExists(globalViewModel.pathToLogFile)) {
                CommonBridge.createFile(globalViewModel.pathToLogFile)
            }

            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            // The two trailing newlines leave a blank line between entries in the file.
            val lineToLog = "[$level] [${formatter.format(LocalDateTime.now())}]: $line\n\n"

            lines.add(lineToLog)

            // The append flag true keeps earlier entries.
            CommonBridge.writeFile(globalViewModel.pathToLogFile, lineToLog, true)
        }
    }
}
