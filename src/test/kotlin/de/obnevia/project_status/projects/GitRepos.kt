package de.obnevia.project_status.projects

import java.io.File

/** Temporary git repositories made with the git command line; each pushes to a bare repository beside it. */
object GitRepos {
    fun git(dir: File, vararg args: String): String {
        val process = ProcessBuilder("git", "-c", "user.name=dev", "-c", "user.email=dev@example.org", *args)
            .directory(dir).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { output }
        return output
    }

    /** One pushed commit on main tagged v1.0; a dirty one adds an unpushed commit, a modified and an untracked file. */
    fun make(parent: File, name: String, dirty: Boolean): File {
        val remote = File(parent, "$name-remote.git").apply { mkdirs() }
        git(remote, "init", "--bare", "-b", "main")
        val dir = File(parent, name).apply { mkdirs() }
        git(dir, "init", "-b", "main")
        File(dir, "a.txt").writeText("a\n")
        git(dir, "add", ".")
        git(dir, "commit", "-m", "first")
        git(dir, "tag", "v1.0")
        git(dir, "remote", "add", "origin", remote.path)
        git(dir, "push", "-u", "origin", "main")
        if (dirty) {
            File(dir, "b.txt").writeText("b\n")
            git(dir, "add", ".")
            git(dir, "commit", "-m", "second")
            File(dir, "a.txt").appendText("changed\n")
            File(dir, "new.txt").writeText("new\n")
        }
        return dir
    }
}
