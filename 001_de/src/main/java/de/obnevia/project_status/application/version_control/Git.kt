/*
 * Gives access to the repository at a working directory or Project path, opening it again with
 * KGit on each call and closing it through use before returning. The pull, fetch, status and user
 * name or email helpers return one String that holds either the result text or, on any exception,
 * the exception's message, so success and failure arrive through the same value. The set methods
 * instead append to fields of the given Project in place and let exceptions escape. Unpushed
 * commits and file diffs go through CommonBridge.runCommand as git commands run in the directory.
 */
package de.obnevia.project_status.application.version_control

import com.github.syari.kgit.KGit
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.Branch
import de.obnevia.project_status.application.model.Project
import org.eclipse.jgit.lib.ConfigConstants
import java.io.File

object Git {

    /**
     * Returns the pull result as rendered by its toString. If opening or pulling throws, the
     * message is returned instead, and a null message yields null.
     */
    fun pull(workingDirectory: String):String?{
        return try {
            KGit.open(File(workingDirectory)).use { git ->
                git.pull().toString()
            }
        }catch (e:Exception){
            e.message
        }
    }

    /**
     * Has the same shape as pull: fetch result text, or the exception message.
     */
    fun fetch(workingDirectory: String):String?{
        return try {
            KGit.open(File(workingDirectory)).use { git ->
                git.fetch().toString()
            }
        }catch (e:Exception){
            e.message
        }
    }

    /**
     * The status text comes from the result's toString, so its layout depends on that object
     * rather than on git's own output.
     */
    fun status(workingDirectory: String):String?{
        return try {
            KGit.open(File(workingDirectory)).use { git ->
                git.status().toString()
            }
        }catch (e:Exception){
            e.message
        }
    }

    /**
     * Appends and never clears, so a second call on the same Project doubles both lists. Example:
     * "refs/heads/feature/x" becomes "feature/x". Because replace removes every occurrence of the
     * text, not just a leading one, a name containing it again loses that too.
     */
    fun setBranches(project: Project) {
        // The repository is closed before the loop, which only reads the returned ref objects.
        // Exceptions here are not caught.
        val branches = KGit.open(File(project.path)).use { git -> git.branchList() }
        for (branch in branches) {
            project.branches.add(branch.name.replace("refs/heads/", ""))
            project.detailedBranchList.add(
                Branch(
                    name = branch.name.replace("refs/heads/", ""),
                )
            )
        }
    }

    /**
     * When fullBranch is null, the ?. leaves currentBranch null rather than throwing.
     */
    fun setCurrentBranch(project: Project) {
        KGit.open(File(project.path)).use { git ->
            project.currentBranch = git.repository.fullBranch?.replace("refs/heads/", "")
        }
    }

    /**
     * Example: a remote "origin" with one URL adds "fetch: origin <url>". Push lines appear only
     * for the push URIs the remote lists. Entries accumulate across calls.
     */
    fun setRemotes(project: Project) {
        for(remote in KGit.open(File(project.path)).use { git -> git.remoteList() }){
            for(uri in remote.urIs)
                project.remoteURLs.add("fetch: ${remote.name} $uri")
            for(pushUri in remote.pushURIs)
                project.remoteURLs.add("push: ${remote.name} $pushUri")
        }
    }

    /**
     * getString gives null when user.name is absent. A failure returns the message text, which a
     * caller cannot tell apart from a name.
     */
    fun getUserName(workingDirectory: String):String? {
        return try {
            KGit.open(File(workingDirectory)).use { git ->
                git.repository.config.getString(ConfigConstants.CONFIG_USER_SECTION, null, "name")
            }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * setString only changes the in-memory config, and save writes it to disk. Without save the
     * change is lost when the repository closes. The username is returned only after both succeed.
     */
    fun setUserName(workingDirectory: String,username:String):String? {
        return try {
            KGit.open(File(workingDirectory)).use { git ->
                git.repository.config.setString(ConfigConstants.CONFIG_USER_SECTION, null, "name", username)
                // If save throws, the catch below returns its message instead of the username.
                git.repository.config.save()
            }
           username
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Reads user.email the same way getUserName reads user.name.
     */
    fun getUserEmail(workingDirectory: String):String? {
        return try {
            KGit.open(File(workingDirectory)).use { git ->
                git.repository.config.getString(ConfigConstants.CONFIG_USER_SECTION, null, "email")
            }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Mirrors setUserName for the user.email key.
     */
    fun setUserEmail(workingDirectory: String,email:String):String? {
        return try {
            KGit.open(File(workingDirectory)).use { git ->
                git.repository.config.setString(ConfigConstants.CONFIG_USER_SECTION, null, "email", email)
                git.repository.config.save()
            }
            email
        } catch (e: Exception) {
            e.message
        }
    }

    fun getUnpushedCommits(workingDirectory: String):String? {
        // This runs in the project's directory. It lists local branch commits not reachable from
        // any remote-tracking ref, one line each with ref names.
        return  CommonBridge.runCommand("git log --branches --not --remotes --no-walk --decorate --oneline", workingDirectory)?.trim()
    }

    /**
     * Status is read and the repository closed before any external command runs, so the two never
     * hold it at once.
     */
    fun getDiff(workingDirectory: String,file:String):String?{
        return try {
            val status = KGit.open(File(workingDirectory)).use { git -> git.status() }

            // Only tracked files with unstaged (modified) or staged (changed) edits go to the
            // command, which diffs them against the last commit and takes the file name as its own
            // argument. Untracked, added or removed files get the fixed message instead.
            if (status.modified.contains(file) || status.changed.contains(file)) {
                CommonBridge.runCommand(
                    "git diff HEAD -- \"$1\"",
                    workingDirectory,
                    file
                )?.trim()
            } else {
                "No changes detected in $file"
            }
        }catch (e:Exception){
            e.message
        }
    }

    /**
     * Any fetch failure is discarded and nothing is returned, so a caller cannot learn whether the
     * update happened.
     */
    fun updateRemote(project: Project) {
        try {
            KGit.open(File(project.path)).use { git ->
                git.fetch()
            }
        } catch (e: Exception) {
        }
    }
}
