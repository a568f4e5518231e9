/*
 * Runs git work for a project, either by starting the git command line through runGit or by
 * opening the repository with KGit. The command-line helpers return git's text output, or null
 * when the process cannot start, while the set methods write branch and remote details into the
 * Project passed in. Each KGit call opens and closes the repository inside use.
 */
package de.obnevia.project_status.application.version_control

import com.github.syari.kgit.KGit

import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.Project

import java.io.File

import org.eclipse.jgit.transport.RefSpec
import org.eclipse.jgit.transport.URIish

object Git {
    /**
     * Stderr is merged into the output, so error messages come back as ordinary text and the exit
     * code is ignored. An empty workingDirectory runs git in this process's current directory.
     */
    private fun runGit(workingDirectory: String, vararg arguments: String): String? {
        return try {
            val process = ProcessBuilder(listOf("git", *arguments))
                .directory(if (workingDirectory.isEmpty()) null else File(workingDirectory))
                .redirectErrorStream(true)
                .start()
            // Reading all output before waitFor keeps the child from stalling on a full pipe.
            val output = process.inputStream.bufferedReader().use { it.readText() }
            process.waitFor()
            output
        } catch (e: Exception) {
            // Any exception, such as git not being found, yields null instead of propagating.
            null
        }
    }

    fun pull(workingDirectory: String): String? {
        return runGit(workingDirectory, "pull")
    }

    fun fetch(workingDirectory: String): String? {
        return runGit(workingDirectory, "fetch")
    }

    fun status(workingDirectory: String): String? {
        return runGit(workingDirectory, "status")
    }

    fun setBranches(project: Project) {
        // A name like refs/heads/main becomes main; names are appended, so repeated calls add them
        // again.
        KGit.open(File(project.path)).use { git -> git.branchList() }.forEach { ref ->
            project.branches.add(ref.name.replace("refs/heads/", ""))
        }
    }

    fun setCurrentBranch(project: Project) {
        // On a detached HEAD the full branch is a commit id with no prefix and is stored as it is.
        KGit.open(File(project.path)).use { git ->
            project.currentBranch = git.repository.fullBranch?.replace("refs/heads/", "")
        }
    }

    fun setRemotes(project: Project) {
        // The pair is taken inside use so the repository is closed before the lists are walked.
        val (remoteNames, remoteList) = KGit.open(File(project.path)).use { git -> git.repository.remoteNames to git.remoteList() }
        remoteNames.forEach { name ->
            project.remoteURLs.add("names: $name")
        }
        remoteList.forEach { ref ->
            ref.uris.forEach { uri: URIish ->
                project.remoteURLs.add("${uri.humanishName} (uri)")
            }
            ref.pushURIs.forEach { uri: URIish ->
                project.remoteURLs.add("${uri.humanishName} (push)")
            }
            ref.fetchRefSpecs.forEach { refSpec: RefSpec ->
                project.remoteURLs.add("${refSpec.destination} (fetch)")
            }
        }

        val remotes = runGit(project.path, "remote", "-v", "show")
        // Trim drops the trailing newline; empty output, a repository without remotes, adds none.
        remotes?.trim()?.takeIf { it.isNotEmpty() }?.split("\n")?.forEach {
            project.remoteURLs.add("native: $it")
        }
    }

    fun getUserName(workingDirectory: String): String? {
        return runGit(workingDirectory, "config", "user.name")?.trim()
    }

    fun getUserEmail(workingDirectory: String): String? {
        return runGit(workingDirectory, "config", "user.email")?.trim()
    }

    fun getUnpushedCommits(workingDirectory: String): String? {
        // Lists the tips of local branches that no remote-tracking ref reaches, one per line;
        // --no-walk leaves out their ancestors.
        return runGit(workingDirectory, "log", "--branches", "--not", "--remotes", "--no-walk", "--decorate", "--oneline")?.trim()
    }

    fun getDiff(workingDirectory: String, file: String): String? {
        // Diffs against the last commit, so staged changes show too. "--" makes git treat file as
        // a path even if it looks like a revision or option.
        return runGit(workingDirectory, "diff", "HEAD", "--", file)?.trim()
    }

    fun updateRemote(project: Project) {
        // The output is discarded, so callers get no sign of success.
        runGit(project.path, "remote", "update")
    }
}
