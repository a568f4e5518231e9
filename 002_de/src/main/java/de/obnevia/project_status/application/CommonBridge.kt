package de.obnevia.project_status.application

import de.obnevia.project_status.application.utility.Logger
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.CompletableFuture

/**
 * Every helper works on the local filesystem and processes, and failures mostly surface as thrown
 * exceptions.
 */
object CommonBridge {

    fun canUse(): Boolean = true

    fun fileExists(path: String): Boolean {
        val file = File(path)

        return file.exists()
    }

    /**
     * Throws when the path does not exist, and never returns null.
     */
    fun readFile(path: String): String? {
        val file = File(path)

        if (!file.exists()) {
            throw Exception("file not existing under \"$path\"!")
        }

        return file.readText()
    }

    /**
     * Returns true when the file is already there. The parent directory must already exist.
     */
    fun createFile(path: String): Boolean {
        val file = File(path)

        if (file.exists()) {
            return true
        } else {
            file.createNewFile()
        }

        if (!file.exists()) {
            throw Exception("can not create file under \"$path\"")
        }
        return true
    }

    /**
     * Each write is checked by reading the file back, and a mismatch throws. The append flag is
     * ignored when the file is new.
     */
    fun writeFile(path: String, content: String, append: Boolean = false): Boolean {
        val fileExists = fileExists(path)
        if (!fileExists) {
            createFile(path)
            File(path).writeText(content)
            return if (content == File(path).readText()) {
                true
            } else {
                throw Exception("can not write file under \"$path\"")
            }
        } else {
            if (append != true) {
                File(path).writeText(content)
                return if (content == File(path).readText()) {
                    true
                } else {
                    throw Exception("can not write file under \"$path\"")
                }
            } else {
                // For an append, the whole file must equal the old text plus the new. For example,
                // "a" plus "b" must read back as "ab".
                val before = File(path).readText()
                File(path).appendText(content)
                return if (before + content == File(path).readText()) {
                    true
                } else {
                    throw Exception("can not append to file under \"$path\"")
                }
            }
        }
    }

    fun getHomeDirectory(): String {
        return System.getProperty("user.home")
    }

    fun getUserName(): String? {
        return System.getProperty("user.name")
    }

    fun getHostName(): String? {
        // getLocalHost throws UnknownHostException when the host name cannot be resolved.
        val localMachine = InetAddress.getLocalHost()

        return localMachine.hostName
    }

    fun directoryExists(path: String): Boolean {
        val directory = File(path)

        if (directory.isDirectory) {
            return true
        } else {
            return false
        }
    }

    fun createDirectory(path: String): Boolean {
        if (directoryExists(path)) {
            return true
        } else {
            File(path).mkdir()

            if (directoryExists(path)) {
                return true
            } else {
                throw Exception("can not create directory under \"$path\"")
            }
        }
    }

    /**
     * Runs through bash -c, so pipes and other shell syntax work. Without workingDir, it runs in
     * the config directory. Returns null on a non-zero exit, which is logged, or on an
     * IOException. Each of arguments reaches the command as its own word, "$1", "$2" and so on,
     * and is never read as shell syntax.
     */
    fun runCommand(command: String, workingDir: String? = null, vararg arguments: String): String? {
        try {
            //Parse out the command
            val commandLine: Array<String> = arrayOf(
                    "/bin/bash",
                    "-c",
                    command,
                    "bash",
                    *arguments,
            )

            //Create a new process builder with the specified command
            val processBuilder: ProcessBuilder = ProcessBuilder(*commandLine)

            processBuilder.directory(
                    File(workingDir ?: ApplicationViewModel().pathToConfigDirectory)
            )

            //Start the process
            val process: Process = processBuilder.start()

            // Read the error stream alongside, so a full error pipe cannot block the command
            val errorReader = CompletableFuture.supplyAsync { process.getErrorStream().bufferedReader().readText() }

            // Read the output stream
            val output: String = process.getInputStream().bufferedReader().readText()

            val error: String = errorReader.get()

            //Wait for the process to complete
            val exitCode = process.waitFor()
            if (exitCode != 0) {
                Logger.add("Command failed with exit code ${exitCode}:\nOutput:\n${output}\nError:\n${error}")

                return null
            } else {
                return output
            }

        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * walk is top-down and includes the root itself. For example, "a" containing "a/b" gives ["a",
     * "a/b"].
     */
    fun readDirectory(path: String): List<String> {
        val result = mutableListOf<String>()

        File(path)
                .walk()
                .forEach {
                    println(it)
                    println(it.path)

                    result.add(it.path)
                }

        println(result
                .toList())

        return result
                .toList()
    }

    /**
     * Starts the process without waiting. Its output is discarded, so a program that writes a lot
     * never blocks on a full pipe. "OK" only means it started. arguments reach the command as
     * "$1", "$2" and so on, as in runCommand.
     */
    fun launch(command: String, workingDir: String? = null, vararg arguments: String): String? {
        try {
            val commandLine: Array<String> = arrayOf(
                    "/bin/bash",
                    "-c",
                    command,
                    "bash",
                    *arguments,
            )

            val processBuilder: ProcessBuilder = ProcessBuilder(*commandLine)

            processBuilder
                    .directory(
                            File(workingDir ?: ApplicationViewModel().pathToConfigDirectory)
                    )
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start()

            return "OK"
        } catch (exception: Throwable) {

            return null
        }
    }

    fun launchUrl(url: String): String? = launch("xdg-open $url")

    fun getApplicationVersion(): String? {
        // The jpackage launcher sets this property, so unpackaged runs report "-dev-".
        return System.getProperty("jpackage.app-version") ?: "-dev-"
    }

    fun getPlatform(): String? {
        return "${de.obnevia.project_status.getPlatform().name} ${System.getProperty("os.name")}"
    }

    /**
     * The program's per-platform defaults shown on the debug screen. Only the version control
     * binary on linux ("git", which the git commands run) is given; the rest stays null.
     */
    val filesystem: Filesystem? = Filesystem(
        linux = PlatformDefaults(versionControlSystem = VersionControlSystemDefaults(path = "git"))
    )
}

class Filesystem(val windows: PlatformDefaults? = null, val linux: PlatformDefaults? = null)

class PlatformDefaults(val versionControlSystem: VersionControlSystemDefaults? = null, val file: FileDefaults? = null)

class VersionControlSystemDefaults(val path: String? = null, val android: CommandDefaults? = null)

class CommandDefaults(val del: String? = null, val mkdir: String? = null, val folderExists: String? = null)

class FileDefaults(
    val nameFirstArgument: String? = null,
    val valueLastArgument: String? = null,
    val separator: String? = null,
    val secret: String? = null
)
