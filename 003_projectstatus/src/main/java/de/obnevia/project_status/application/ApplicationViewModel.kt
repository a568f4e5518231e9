/*
 * Loads, holds and saves the application's configuration, groups, users and projects as JSON files
 * under a directory in the user's home, and exposes Compose state for the UI. fetch is the entry
 * point: it creates the directories, reads or rewrites the config, reloads groups, users and
 * projects, links groups to their parents, then starts examining every project before switching
 * the state to StartState. examineProject links a project to its group and launches separate
 * coroutines on globalViewModel's scope that fill the project's git-derived lists. The store and
 * delete methods write or remove one file per item, keyed by identifier or hash, and the delete
 * methods emit events through Manager.
 */
package de.obnevia.project_status.application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.github.syari.kgit.KGit

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.configuration.DevBuddyConfiguration
import de.obnevia.project_status.application.configuration.Theme
import de.obnevia.project_status.application.events.Manager
import de.obnevia.project_status.application.events.globalEvent.GroupDeleted
import de.obnevia.project_status.application.events.globalEvent.ProjectDeleted
import de.obnevia.project_status.application.events.globalEvent.ProjectExamined
import de.obnevia.project_status.application.model.ColorDefinition
import de.obnevia.project_status.application.model.Group
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.model.User
import de.obnevia.project_status.application.model.fromRev
import de.obnevia.project_status.application.state.Error
import de.obnevia.project_status.application.state.Loading
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.start.StartState
import de.obnevia.project_status.application.themes.BaseTheme
import de.obnevia.project_status.application.utility.CommonPath
import de.obnevia.project_status.application.utility.Logger
import de.obnevia.project_status.application.utility.MD5
import de.obnevia.project_status.application.utility.jsonTool
import de.obnevia.project_status.application.version_control.Git

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ApplicationViewModel : ViewModel() {
    /**
     * Starts as a default configuration; fetch replaces it with the decoded config file, or with
     * defaults again if decoding fails.
     */
    var currentConfig by mutableStateOf(
        DevBuddyConfiguration(
            theme = Theme()
        )
    )

    /**
     * Every other path is built from this directory, so changing it moves the config file, the log
     * and all three item folders together.
     */
    val pathToConfigDirectory = "${CommonBridge.homeDirectory}/.mydevbuddy"
    val pathToConfigFile = "$pathToConfigDirectory/config.json"
    val pathToLogFile = "$pathToConfigDirectory/application.log"
    val pathToProjects = "$pathToConfigDirectory/projects"
    val pathToGroups = "$pathToConfigDirectory/groups"
    val pathToUsers = "$pathToConfigDirectory/users"

    /**
     * Stays Loading until fetch finishes, which sets StartState, or fails the bridge check, which
     * sets Error.
     */
    var state: StateInterface by mutableStateOf(Loading())

    /**
     * A plain map, which Compose does not observe, so every change to it also updates messageCount
     * to trigger recomposition.
     */
    var messages = mutableMapOf<Int, String>()
    var messageCount by mutableStateOf(messages.size)
    private var messageIndex = 0

    /**
     * These are plain lists, not snapshot state, so adding or removing items does not by itself
     * recompose the UI.
     */
    var groups = mutableListOf<Group>()
    var projects = mutableListOf<Project>()
    var users = mutableListOf<User>()

    var error: String? by mutableStateOf(null)
    var errorDetails: String? by mutableStateOf(null)

    /**
     * Each message gets the next key and is removed five seconds later. The key is captured in a
     * local so the delayed removal hits its own entry even after newer messages arrive. Example:
     * messages added at 0s and 1s get keys 1 and 2 and disappear at 5s and 6s.
     */
    fun addMessage(message: String) {
        messageIndex++
        val localMessageIndex = messageIndex
        messages[localMessageIndex] = message
        messageCount = messages.size
        viewModelScope.launch {
            delay(5000)
            messages.remove(localMessageIndex)
            messageCount = messages.size
        }
    }

    /**
     * Held as separate states so the UI can read them directly; loadThemeFromConfig overwrites all
     * of them except Theme_Sidebar_Item_Text, which keeps White.
     */
    var Theme_Font_Color_Error = mutableStateOf(Color.Red)
    var Theme_Font_Size_Error = mutableStateOf(12.dp)
    var Theme_Sidebar_Background = mutableStateOf(BaseTheme().primary)
    var Theme_Sidebar_Item_Text = mutableStateOf(Color.White)
    var Theme_Sidebar_Shadow = mutableStateOf(Color.LightGray)
    var Theme_Sidebar_Shadow_Radius = mutableStateOf(1.dp)

    fun setApplicationState(newState: StateInterface) {
        state = newState
    }


    /**
     * Runs in a coroutine, so callers return before loading is done and should watch state
     * instead.
     */
    fun fetch() {
        viewModelScope.launch {
            // Stops before touching any file when the bridge is unusable, leaving the lists as
            // they were.
            if (false == CommonBridge.canUse()) {
                state = Error()
                error = "can not use bridge"
                return@launch
            }
            Logger.add("fetching...")
            CommonBridge.createDirectory(pathToConfigDirectory)
            CommonBridge.createDirectory(pathToProjects)
            CommonBridge.createDirectory(pathToGroups)
            CommonBridge.createDirectory(pathToUsers)

            // On first run this writes the default config, so the read below finds a file.
            if (false == CommonBridge.fileExists(pathToConfigFile)) {
                persistConfig()
            }

            // A config that fails to decode falls back to defaults, and persistConfig then
            // overwrites the file, so a broken config is replaced rather than kept. If readFile
            // returns null, the theme is not loaded and the defaults stay in place.
            CommonBridge.readFile(pathToConfigFile)?.apply {
                currentConfig = try {
                    jsonTool.decodeFromString(this)
                } catch (e: Exception) {
                    DevBuddyConfiguration(
                        theme = Theme()
                    )
                }
                persistConfig()
                loadThemeFromConfig()
            }

            // A repeated fetch, e.g. after a reset, loads everything anew instead of adding to what
            // is already in memory.
            projects.clear()
            groups.clear()
            users.clear()

            // Groups are loaded before projects because examineProject looks projects' groups up
            // in this list by identifier.
            CommonBridge.readDirectory(pathToGroups).apply {
                Logger.add("${this}")
                forEach {
                    // Entries are treated as paths; subfolders are skipped and only files are
                    // decoded.
                    if (File(it).isDirectory) {
                        return@forEach
                    }
                    // A file that does not decode is logged and skipped, so the others still load.
                    try {
                        CommonBridge.readFile(it)?.let { json ->
                            groups.add(jsonTool.decodeFromString(json))
                        }
                    } catch (e: Exception) {
                        Logger.add("exception: $it: ${e.stackTraceToString()}")
                    }
                }
            }
            // Runs only after every group file is read, since a parent may be loaded after its
            // child.
            refreshGroups()

            CommonBridge.readDirectory(pathToUsers).apply {
                Logger.add("${this}")
                forEach {
                    if (File(it).isDirectory) {
                        return@forEach
                    }
                    try {
                        CommonBridge.readFile(it)?.let { json ->
                            users.add(jsonTool.decodeFromString(json))
                        }
                    } catch (e: Exception) {
                        Logger.add("exception: $it: ${e.stackTraceToString()}")
                    }
                }
            }
            // Users are loaded before projects because examineProject matches each project's git
            // user against the user list.
            sortUsers()

            CommonBridge.readDirectory(pathToProjects).apply {
                Logger.add("${this}")
                forEach {
                    if (File(it).isDirectory) {
                        return@forEach
                    }
                    try {
                        CommonBridge.readFile(it)?.let { json ->
                            val project: Project = jsonTool.decodeFromString(json)
                            projects.add(project)
                        }
                    } catch (e: Exception) {
                        Logger.add("exception: $it: ${e.stackTraceToString()}")
                    }
                }
            }

            // Returns after launching the git work, so StartState below is set while those
            // coroutines may still be filling project data.
            examineProjects()

            state = StartState()
            Logger.add("fetching done...")
        }
    }

    /**
     * For each group whose parentPath is not empty, this scans all groups for the one whose
     * identifier equals its parentIdentifier, sets the parent link and adds the child once. The
     * contains check keeps repeated calls from duplicating children. Children and the top-level
     * list are kept sorted by name. Cost grows with the square of the group count.
     */
    fun refreshGroups() {
        groups.forEach { group ->
            if ("" == group.parentPath()) {
                return@forEach
            }
            groups.forEach { parentCandidate ->
                if (parentCandidate.identifier == group.parentIdentifier) {
                    group.parent = parentCandidate
                    if (parentCandidate.children.contains(group) == false) {
                        parentCandidate.children.add(group)
                        if (parentCandidate.children.size > 1) {
                            parentCandidate.children.sortWith(comparator = compareBy<Group> { it.name })
                        }
                    }
                }
            }
        }
        if (groups.size > 1) {
            groups.sortWith(comparator = compareBy<Group> { it.name })
        }
    }

    fun sortUsers() {
        if (users.size > 1) {
            users.sortWith(compareBy<User> { it.name })
        }
    }

    /**
     * The stored copy has an empty project list, so project objects are not written into the user
     * file.
     */
    fun storeUser(userToStore: User) {
        val user = userToStore.copy(
            "",
            "",
            projects = mutableListOf()
        )
        // The file name is the MD5 of name, username and email joined by underscores, so the same
        // three values always map to the same file, and removeUser must derive the same string to
        // find it.
        val fileName = MD5.get("${user.name}_${user.username}_${user.email}")
        val pathToUserFile = "$pathToUsers/$fileName.json"
        if (false == CommonBridge.fileExists(pathToUserFile)) {
            CommonBridge.createFile(pathToUserFile)
        }
        CommonBridge.writeFile(pathToUserFile, jsonTool.encodeToString(user))
    }

    /**
     * Removes the file and the in-memory entry; nothing here touches projects that still refer to
     * this user.
     */
    fun removeUser(user: User) {
        val fileName = MD5.get("${user.name}_${user.username}_${user.email}")
        val pathToUserFile = "$pathToUsers/$fileName.json"
        if (CommonBridge.fileExists(pathToUserFile)) {
            File(pathToUserFile).delete()
        }
        users.remove(user)
    }

    /**
     * Writing to a file named by identifier means storing the same project again overwrites its
     * file instead of adding one.
     */
    fun storeProject(projectToStore: Project) {
        val project = projectToStore.storeableCopy
        val pathToProjectFile = "$pathToProjects/${project.identifier}.json"
        if (false == CommonBridge.fileExists(pathToProjectFile)) {
            CommonBridge.createFile(pathToProjectFile)
        }
        CommonBridge.writeFile(pathToProjectFile, jsonTool.encodeToString(project))
    }

    /**
     * Only the parent's identifier is written; the parent object and project list are left out,
     * and refreshGroups rebuilds the links from parentIdentifier on load.
     */
    fun storeGroup(group: Group) {
        val groupCopy = group.copy()
        groupCopy.projects.clear()
        groupCopy.parentIdentifier = groupCopy.parent?.identifier
        groupCopy.parent = null

        val groupFilePath = "$pathToGroups/${groupCopy.identifier}.json"
        if (CommonBridge.fileExists(groupFilePath) == false) {
            CommonBridge.createFile(groupFilePath)
        }
        CommonBridge.writeFile(groupFilePath, jsonTool.encodeToString(groupCopy))

        refreshGroups()
    }

    /**
     * Projects of the deleted group are detached and re-saved without a group identifier so they
     * do not point at a removed file. Passing refresh = false skips the event, the relinking and
     * the re-examination, so a caller can delete several items and refresh once.
     */
    fun deleteGroup(group: Group, refresh: Boolean = true) {
        val groupFilePath = "$pathToGroups/${group.identifier}.json"
        if (CommonBridge.fileExists(groupFilePath)) {
            File(groupFilePath).delete()
        }
        group.projects.forEach {
            it.group = null
            it.groupIdentifier = null
            storeProject(it)
        }
        groups.remove(group)
        group.parent?.children?.remove(group)
        if (refresh) {
            Manager.emit(GroupDeleted(group))
            refreshGroups()
            examineProjects()
        }
    }

    /**
     * The project is removed from globalViewModel's list and from its group's list; with refresh =
     * false the event and re-examination are skipped.
     */
    fun deleteProject(project: Project, refresh: Boolean = true) {
        val pathToProjectFile = "$pathToProjects/${project.identifier}.json"
        if (CommonBridge.fileExists(pathToProjectFile)) {
            File(pathToProjectFile).delete()
        }
        project.group?.projects?.remove(project)
        globalViewModel.projects.remove(project)
        if (refresh) {
            Manager.emit(ProjectDeleted(project))
            refreshGroups()
            examineProjects()
        }
    }

    /**
     * Each project is examined in its own coroutine, while shortPath is set at once from the
     * prefix CommonPath finds for the whole list. Example: with a prefix of "/work/", "/work/app"
     * becomes "app"; a path that does not start with the prefix is left unchanged.
     */
    fun examineProjects() {
        projects.forEach { project ->
            viewModelScope.launch {
                examineProject(project)
            }
        }
        val prefix = CommonPath().byProjects(projects).get()
        projects.forEach { project ->
            project.shortPath = project.path.removePrefix(prefix)
        }
    }

    /**
     * Clears every git-derived list before refilling it so re-examining a project does not
     * duplicate entries. Each git query runs in its own coroutine with its own try, so one failing
     * query is logged without stopping the others. storeProject and the ProjectExamined event run
     * right after the launches, without waiting for their results.
     */
    fun examineProject(project: Project) {
        project.apply {
            // A project whose groupIdentifier matches no loaded group keeps its group reference
            // unchanged.
            groupIdentifier?.let { identifier ->
                groups.forEach { potentialGroupCandidate ->
                    if (potentialGroupCandidate.identifier == project.groupIdentifier) {
                        project.group = potentialGroupCandidate
                        if (potentialGroupCandidate.projects.contains(this) == false) {
                            potentialGroupCandidate.projects.add(this)
                            if (potentialGroupCandidate.projects.size > 1) {
                                potentialGroupCandidate.projects.apply {
                                    sortWith(compareBy<Project> { it.name })
                                }
                            }
                        }
                    }
                }
            }
            remoteURLs.clear()
            unpushedCommits.clear()
            branches.clear()
            history.clear()
            detailedBranchList.clear()
            tags.clear()

            addedFiles.clear()
            changedFiles.clear()
            removedFiles.clear()
            missingFiles.clear()
            modifiedFiles.clear()
            untrackedFiles.clear()

            globalViewModel.viewModelScope.launch {
                try {
                    Git.setRemotes(project)
                } catch (e: Exception) {
                    Logger.add("exception: ${e.stackTraceToString()}")
                }
            }

            globalViewModel.viewModelScope.launch {
                try {
                    // The output is split into lines and blank ones are skipped; for example
                    // "abc\n\n" adds only "abc".
                    Git.getUnpushedCommits(path)?.apply {
                        this.split("\n").forEach { unpushedCommit ->
                            unpushedCommit.trim().let { unpushedCommitHex ->
                                if ("" == unpushedCommitHex) {
                                    return@let
                                }
                                unpushedCommits.add(unpushedCommitHex)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.add("exception: ${e.stackTraceToString()}")
                }
            }

            globalViewModel.viewModelScope.launch {
                try {
                    // A missing name or email becomes "unknown", and then no existing user is
                    // matched, so a new "auto detected" user is created, stored and added on every
                    // such examination. Otherwise the last user with the same username and email
                    // is reused.
                    val username = Git.getUserName(path) ?: "unknown"
                    val email = Git.getUserEmail(path) ?: "unknown"

                    (if ("unknown" == username || "unknown" == email)
                        null
                    else
                        globalViewModel.users.lastOrNull { user ->
                            user.username == username && user.email == email
                        }
                            )?.apply {
                            user = this
                            // A project examined again is already in the user's list.
                            if (!this.projects.contains(project)) this.projects.add(project)
                        }
                        ?: User(
                            name = "auto detected",
                            role = "auto detected",
                            email = email,
                            username = username,
                            projects = mutableListOf()
                        ).apply {
                            user = this
                            this.projects.add(project)
                            users.add(this)
                            storeUser(this)
                            sortUsers()
                        }
                } catch (e: Exception) {
                    Logger.add("exception: ${e.stackTraceToString()}")
                }
            }

            globalViewModel.viewModelScope.launch {
                try {
                    Git.setCurrentBranch(project)
                } catch (e: Exception) {
                    Logger.add("exception: ${e.stackTraceToString()}")
                }
            }

            globalViewModel.viewModelScope.launch {
                try {
                    Git.setBranches(project)
                } catch (e: Exception) {
                    Logger.add("exception: ${e.stackTraceToString()}")
                }
            }

            globalViewModel.viewModelScope.launch {
                try {
                    // Tag ref names lose their "refs/tags/" part, so "refs/tags/v1.0" is stored as
                    // "v1.0".
                    KGit.open(File(project.path)).use { it.tagList() }.forEach {
                        tags.add(it.name.replace("refs/tags/", ""))
                    }
                } catch (e: Exception) {
                    Logger.add("exception: ${e.stackTraceToString()}")
                }
            }

            globalViewModel.viewModelScope.launch {
                try {
                    // Only the first chunk of ten log entries is kept. A repository without
                    // commits gives no chunks, so index 0 throws and the exception is logged,
                    // leaving history empty.
                    KGit.open(File(project.path)).use { it.log().chunked(10) }[0].forEach {
                        history.add(it.fromRev())
                    }
                } catch (e: Exception) {
                    Logger.add("exception: ${e.stackTraceToString()}")
                }
            }

            globalViewModel.viewModelScope.launch {
                try {
                    // The status is read once and its sets are copied into the project's lists.
                    // This block catches Throwable, a wider net than the other blocks.
                    val status = KGit.open(File(project.path)).use { it.status() }
                    hasLocalChanges = status.hasUncommittedChanges()
                    clean = status.isClean
                    status.added.forEach {
                        addedFiles.add(it)
                    }
                    status.changed.forEach {
                        changedFiles.add(it)
                    }
                    status.removed.forEach {
                        removedFiles.add(it)
                    }
                    status.missing.forEach {
                        missingFiles.add(it)
                    }
                    status.modified.forEach {
                        modifiedFiles.add(it)
                    }
                    status.untracked.forEach {
                        untrackedFiles.add(it)
                    }
                } catch (e: Throwable) {
                    Logger.add("exception: ${e.stackTraceToString()}")
                }
            }

            storeProject(this)
            Manager.emit(ProjectExamined(this))
        }
    }

    private fun fromColor(definition: ColorDefinition): Color {
        return Color(
            definition.red, definition.green, definition.blue, definition.alpha
        )
    }

    /**
     * Color components and sizes come straight from the config's theme; sizes are turned into dp.
     */
    fun loadThemeFromConfig() {
        currentConfig.theme.apply {
            Theme_Font_Color_Error.value = fromColor(fontColorError)
            Theme_Sidebar_Background.value = fromColor(sidebarBackground)
            Theme_Sidebar_Shadow.value = fromColor(sidebarShadow)
            Theme_Font_Size_Error.value = fontSizeError.dp
            Theme_Sidebar_Shadow_Radius.value = sidebarShadowRadius.dp
        }
    }

    fun persistConfig() {
        if (false == CommonBridge.fileExists(pathToConfigFile)) {
            CommonBridge.createFile(pathToConfigFile)
        }
        CommonBridge.writeFile(pathToConfigFile, jsonTool.encodeToString(currentConfig), false)
    }


    /**
     * Deletes every project and group file and empties both lists, resets and saves the default
     * config, then reloads through fetch. User files are not touched, so fetch reads them back in.
     */
    fun nukeTheDevBuddy() {
        // removing while iterating may throw, so retry until the list is empty
        projects.apply {
            while (this.size > 0) {
                try {
                    this.forEach {
                        val pathToProjectFile = "$pathToProjects/${it.identifier}.json"
                        if (CommonBridge.fileExists(pathToProjectFile)) {
                            File(pathToProjectFile).delete()
                        }
                        this.remove(it)
                    }
                } catch (e: Throwable) {
                    // Failures here go to standard output, not to Logger, and the loop keeps going
                    // until the list is empty.
                    println(e.stackTraceToString())
                }
            }
        }
        groups.apply {
            while (this.size > 0) {
                try {
                    this.forEach {
                        val groupFilePath = "$pathToGroups/${it.identifier}.json"
                        if (CommonBridge.fileExists(groupFilePath)) {
                            File(groupFilePath).delete()
                        }
                        this.remove(it)
                    }
                } catch (e: Throwable) {
                    println(e.stackTraceToString())
                }
            }
        }
        // The reset must be saved before fetch runs, because fetch reads its configuration back
        // from the file.
        currentConfig = DevBuddyConfiguration(
            theme = Theme()
        )
        persistConfig()
        fetch()
    }
}
