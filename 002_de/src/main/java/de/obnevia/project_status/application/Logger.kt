/*
 * Keeps a log in two places: an in-memory list and the log file, after creating the config
 * directory and file if they are missing.
 */
package de.obnevia.project_status.application

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class Logger {

    companion object {

        var lines: MutableList<String> = mutableListOf()

        fun add(line: String, level: LogLevel = LogLevel.DEBUG) {
            if (!CommonBridge.canUse()) {
                return
            }

            // The directory is created before the file because the file's path lies inside it.
            if (!CommonBridge.directoryExists(ApplicationViewModel().pathToConfigDirectory)) {
                CommonBridge.createDirectory(ApplicationViewModel().pathToConfigDirectory)
            }

            if (!CommonBridge.fileExists(ApplicationViewModel().pathToLogFile)) {
                CommonBridge.createFile(ApplicationViewModel().pathToLogFile)
            }

            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

            // Every entry ends with a blank line, so add("x") gives "[DEBUG] [<time>]: x" followed
            // by two newlines.
            val lineToLog = "[$level] [${formatter.format(LocalDateTime.now())}]: ${line}\n\n"

            lines.add(
                    lineToLog
            )

            // Because append is true, writeFile throws if the file no longer equals its old
            // content plus this line.
            CommonBridge.writeFile(ApplicationViewModel().pathToLogFile, lineToLog, true)
        }
    }

}
