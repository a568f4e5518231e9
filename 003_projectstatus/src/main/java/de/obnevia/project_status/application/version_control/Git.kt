package de.obnevia.project_status.application.version_control

import com.github.syari.kgit.KGit

import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.Branch
import de.obnevia.project_status.application.model.Project

import java.io.File

object Git {
    fun pull(workingDirectory: String): String? {
        // The "&&" means git runs only if changing into the directory worked.
        return CommonBridge.runCommand("cd ${shellQuote(workingDirectory)} && git pull")
    }

    fun fetch(workingDirectory: String): String? {
        return CommonBridge.runCommand("cd ${shellQuote(workingDirectory)} && git fetch")
    }

    fun status(workingDirectory: String): String? {
        return CommonBridge.runCommand("cd ${shellQuote(workingDirectory)} && git status")
    }

    fun setBranches(project: Project) {
        for (ref in KGit.open(File(project.path)).use { git -> git.branchList() }) {
            project.branches.add(ref.name.replace("refs/heads/", ""))
            project.detailedBranchList.add(Branch(ref.name.replace("refs/heads/", "")))
        }
    }

    fun setCurrentBranch(project: Project) {
        // In JGit, fullBranch is null when HEAD cannot be resolved; on a detached HEAD it holds a
        // commit id, so replace leaves it as is.
        project.currentBranch =
            KGit.open(File(project.path)).use { git -> git.repository.fullBranch }?.replace("refs/heads/", "")
    }

    fun setRemotes(project: Project) {
        for (ref in KGit.open(File(project.path)).use { git -> git.remoteList() }) {

        }

        val result =
            CommonBridge.runCommand("cd ${shellQuote(project.path)} && git remote -v show")
        // Trimming first keeps a trailing newline from adding an empty entry, and a repository
        // without remotes, whose output is empty, adds none.
        val remotes = result?.trim()?.takeIf { it.isNotEmpty() }?.split("\n")
        remotes?.forEach {
            project.remoteURLs.add("native: $it")
        }
    }

    fun getUserName(workingDirectory: String): String? {
        return CommonBridge.runCommand("cd ${shellQuote(workingDirectory)} && git config user.name")?.trim()
    }

    fun setUserName(workingDirectory: String, username: String): String? {
        return CommonBridge.runCommand("cd ${shellQuote(workingDirectory)} && git config user.name ${shellQuote(username)}")?.trim()
    }

    fun getUserEmail(workingDirectory: String): String? {
        return CommonBridge.runCommand("cd ${shellQuote(workingDirectory)} && git config user.email")?.trim()
    }

    fun setUserEmail(workingDirectory: String, email: String): String? {
        return CommonBridge.runCommand("cd ${shellQuote(workingDirectory)} && git config user.email ${shellQuote(email)}")?.trim()
    }

    fun getUnpushedCommits(workingDirectory: String): String? {
        // With --no-walk only the tips of local branches that no remote-tracking ref contains are
        // listed, one line each, not their ancestors.
        return CommonBridge.runCommand("cd ${shellQuote(workingDirectory)} && git log --branches --not --remotes --no-walk --decorate --oneline")?.trim()
    }

    fun getDiff(workingDirectory: String, file: String): String? {
        // Diffs against the last commit, so staged changes show too. The "--" makes git read the
        // file as a path even if it starts with "-" or matches a ref name.
        return CommonBridge.runCommand("cd ${shellQuote(workingDirectory)} && git diff HEAD -- ${shellQuote(file)}")?.trim()
    }

    fun updateRemote(project: Project) {
        CommonBridge.runCommand("cd ${shellQuote(project.path)} && git remote update")
    }

    // Wraps a value in single quotes so the shell passes it through literally
    private fun shellQuote(value: String): String {
        // Example: it's becomes 'it'\''s': close the quote, add an escaped quote, then reopen.
        return "'" + value.replace("'", "'\\''") + "'"
    }
}
