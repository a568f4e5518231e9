/*
 * Tests project rules against real git repositories that GitRepos builds under one temporary home.
 * examineProjects and examineProject fill branches, tags, changed files, history and short paths,
 * and store the project. A git user that matches a known User gets the project only once. The Git
 * helpers are checked for unpushed commits, diffs on paths with spaces, pulling, remotes and the
 * local user name, and runCommand for a full error pipe. CommonPath and getStoreableCopy are
 * tested without git. Every test uses the same home, so each one makes repositories with its own
 * names.
 */
package de.obnevia.project_status.projects

import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.model.ProjectStatus
import de.obnevia.project_status.application.model.User
import de.obnevia.project_status.application.utility.CommonPath
import de.obnevia.project_status.application.version_control.Git
import de.obnevia.project_status.globalViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertTimeoutPreemptively
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import java.time.Duration
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class ProjectRulesTest {
    companion object {
        /**
         * Shared by all tests. It is both the user's home and the parent of every repository they
         * create.
         */
        private lateinit var home: File

        @JvmStatic
        @BeforeAll
        fun home() {
            home = Files.createTempDirectory("home").toFile()
            System.setProperty("user.home", home.path)
            // Created up front because examining stores projects and the first test reads
            // projects/dirty.json.
            File(home, ".mydevbuddy/projects").mkdirs()
            File(home, ".mydevbuddy/users").mkdirs()
        }
    }

    /**
     * Identifier and name both come from the directory name, so the stored file is "<directory
     * name>.json".
     */
    private fun project(dir: File) = Project(identifier = dir.name, name = dir.name, path = dir.path, status = ProjectStatus.NEW)

    @Test
    fun examineProjectFillsTheGitListsAndShortPathsAndStoresTheProject() = runBlocking(Dispatchers.Main) {
        val clean = project(GitRepos.make(home, "clean", dirty = false))
        val dirty = project(GitRepos.make(home, "dirty", dirty = true))
        globalViewModel.projects.addAll(listOf(clean, dirty))
        // on the main thread the launched queries run before examineProjects returns
        globalViewModel.examineProjects()

        assertEquals("main", dirty.currentBranch)
        assertEquals(listOf("main"), dirty.branches)
        assertEquals(listOf("v1.0"), dirty.tags)
        assertEquals(listOf("a.txt"), dirty.modifiedFiles)
        assertEquals(listOf("new.txt"), dirty.untrackedFiles)
        assertEquals(1, dirty.unpushedCommits.size)
        // History is expected newest first: the dirty repository's "second" commit comes before
        // "first".
        assertEquals(listOf("second", "first"), dirty.history.map { it.fullMessage?.trim() })
        assertFalse(dirty.isProjectClean())
        assertTrue(clean.isProjectClean())
        // Short paths are taken relative to the directory the two projects share, which is the
        // home, leaving just "clean" and "dirty".
        assertEquals(listOf("clean", "dirty"), listOf(clean.shortPath, dirty.shortPath))
        assertTrue(File(home, ".mydevbuddy/projects/dirty.json").readText().contains("\"path\": \"${dirty.path}\""))

        // examining again refills the lists instead of adding to them
        globalViewModel.examineProject(dirty)
        assertEquals(listOf("v1.0"), dirty.tags)
    }

    @Test
    fun aKnownGitUserListsAProjectOnceHoweverOftenItIsExamined() = runBlocking(Dispatchers.Main) {
        val dir = GitRepos.make(home, "known", dirty = false)
        // Repository-local config makes git report kim, whose email matches the known User.
        GitRepos.git(dir, "config", "user.name", "kim")
        GitRepos.git(dir, "config", "user.email", "kim@example.org")
        val kim = User(name = "kim", title = null, email = "kim@example.org", username = "kim")
        globalViewModel.users.add(kim)
        val project = project(dir)
        repeat(2) { globalViewModel.examineProject(project) }
        assertEquals(listOf(project), kim.projects)
    }

    @Test
    fun gitListsUnpushedCommitsAndDiffsStagedChangesInPathsWithSpaces() {
        val dir = GitRepos.make(home, "my repo", dirty = true)
        // The dirty repository has only the unpushed commit "second", so the output is one line.
        assertEquals(1, Git.getUnpushedCommits(dir.path)?.lines()?.size)
        File(dir, "b c.txt").writeText("x\n")
        GitRepos.git(dir, "add", ".")
        GitRepos.git(dir, "commit", "-m", "third")
        // The change is staged, not committed, and the file name has a space, so getDiff must
        // handle both.
        File(dir, "b c.txt").appendText("staged\n")
        GitRepos.git(dir, "add", "b c.txt")
        assertTrue(Git.getDiff(dir.path, "b c.txt")!!.contains("+staged"))
        // a command that fills its error pipe before it ends
        val output = assertTimeoutPreemptively<String?>(Duration.ofSeconds(30)) { CommonBridge.runCommand("head -c 200000 /dev/zero >&2; echo done") }
        assertEquals("done", output?.trim())
    }

    @Test
    fun commonPathCutsToAWholeDirectory() {
        // An empty CommonPath has no common path.
        assertNull(CommonPath().get())
        // "/a/bc" and "/a/bd" share the text "/a/b", but the result is cut back to the last whole
        // directory, "/a/".
        assertEquals("/a/", CommonPath().addPath("/a/bc").addPath("/a/bd").get())
        // An absolute and a relative path share nothing, so the result is null.
        assertNull(CommonPath().addPath("/a").addPath("b").get())
    }

    @Test
    fun storeableCopyKeepsTheGroupIdentifierAndDropsTheGitDetails() {
        val group = Group(identifier = "g1", name = "work")
        val user = User(name = "dev", title = null, email = "dev@example.org", username = "dev")
        val project = Project(identifier = "p1", group = group, name = "app", path = "/w/app", status = ProjectStatus.CLEAN,
            user = user, languages = mutableListOf("Kotlin"), branches = mutableListOf("main"), untrackedFiles = mutableListOf("x"))

        // The project sets only group, not groupIdentifier, so the copy has to take the identifier
        // from the group. The asserts also check that the original keeps its group and branches.
        val copy = project.getStoreableCopy()

        assertEquals("g1", copy.groupIdentifier)
        assertNull(copy.group)
        assertNull(copy.user)
        assertTrue(copy.branches.isEmpty() && copy.untrackedFiles.isEmpty())
        assertEquals(listOf("Kotlin"), copy.languages)
        assertEquals(group, project.group)
        assertEquals(listOf("main"), project.branches)
    }

    @Test
    fun gitPullsFromTheBareRemoteAndWritesTheUser() {
        val dir = GitRepos.make(home, "pulled", dirty = false)
        val other = File(home, "other")
        // A second clone pushes a commit to the bare remote, so pulling in the first repository
        // must bring in c.txt.
        GitRepos.git(home, "clone", File(home, "pulled-remote.git").path, other.path)
        File(other, "c.txt").writeText("c\n")
        GitRepos.git(other, "add", ".")
        GitRepos.git(other, "commit", "-m", "third")
        GitRepos.git(other, "push")

        Git.pull(dir.path)
        assertTrue(File(dir, "c.txt").exists())

        val project = project(dir)
        Git.setRemotes(project)
        // GitRepos added the remote with its file path, so the entry reads "fetch: origin " plus
        // that path.
        assertEquals(listOf("fetch: origin ${home.path}/pulled-remote.git"), project.remoteURLs)

        Git.setUserName(dir.path, "jane")
        assertEquals("jane", GitRepos.git(dir, "config", "--local", "user.name").trim())
    }
}
