/*
 * Keeps the app's shared state for Compose and stores it as JSON files under a hidden directory in
 * the home directory. fetch creates the directories and reads or creates config.json, then applies
 * its theme. It then rebuilds groups, users and projects from one file each, links groups to their
 * parents through refreshGroups and hands projects to examineProjects. examineProjects restores
 * each project's group and user links and fills in its git details in coroutines. The store and
 * delete methods write or remove the matching file and keep the in-memory lists and links in step.
 * storeGroup and storeUser save copies without their back-references, so every load must run the
 * linking steps again.
 */
package de.obnevia.project_status.application

import androidx.compose.runtime.MutableState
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

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File

/**
 * groups, projects, users and messages are plain mutable collections, so Compose only notices
 * changes through the mutableStateOf fields such as state, error and messageCount.
 */
class ApplicationViewModel : ViewModel() {

    /**
     * Starts with a default Theme; fetch replaces it with the decoded config file, and
     * nukeTheDevBuddy resets it to this default again.
     */
    var currentConfig: DevBuddyConfiguration by mutableStateOf(
        DevBuddyConfiguration(
            theme = Theme()
        )
    )
    /**
     * Every other path is built from this directory, e.g. "<home>/.mydevbuddy/projects"; projects
     * and groups are stored there as "<identifier>.json", users under an MD5-derived name (see
     * storeUser).
     */
    val pathToConfigDirectory = CommonBridge.getHomeDirectory() + "/.mydevbuddy"
    val pathToConfigFile = "$pathToConfigDirectory/config.json"
    val pathToLogFile = "$pathToConfigDirectory/application.log"
    val pathToProjects = "$pathToConfigDirectory/projects"
    val pathToGroups = "$pathToConfigDirectory/groups"
    val pathToUsers = "$pathToConfigDirectory/users"
    /**
     * Stays Loading until fetch finishes with StartState, or sets Error when the bridge cannot be
     * used.
     */
    var state: StateInterface by mutableStateOf(Loading())
    /**
     * Keyed by an ever-growing index so that each message's timer removes exactly its own entry,
     * even when several messages share the same text.
     */
    var messages = mutableMapOf<Int, String>()
    /**
     * Observable copy of messages.size, written after every insert and removal so the UI
     * recomposes; messages itself is not observable.
     */
    var messageCount by mutableStateOf(messages.size)
    var groups = mutableListOf<Group>()
    var projects = mutableListOf<Project>()
    var users = mutableListOf<User>()
    var error : String? by mutableStateOf(null)
    var errorDetails : String? by mutableStateOf(null)

    /**
     * These defaults apply until loadThemeFromConfig runs; it overwrites all of them except
     * theme_Sidebar_Item_Text, which stays White.
     */
    var Theme_Font_Color_Error = mutableStateOf(
        value = Color.Red
    )
    var Theme_Font_Size_Error = mutableStateOf(
        value = 12.dp
    )
    var theme_Sidebar_Background = mutableStateOf(
        value = BaseTheme().primary
    )
    var theme_Sidebar_Item_Text = mutableStateOf(
        value = Color.White
    )
    var theme_Sidebar_Shadow = mutableStateOf(
        value = Color.LightGray
    )
    var theme_Sidebar_Shadow_Radius = mutableStateOf(
        value = 1.dp
    )

    var onlyDirty = mutableStateOf(false)
    var name = mutableStateOf("")
    var group = mutableStateOf<String?>(null)
    var user = mutableStateOf<String?>(null)

    fun setApplicationState(newState: StateInterface) {
        state = newState
    }

    /**
     * Only ever incremented, never reset, so an index is not reused while an older message with it
     * may still be waiting for removal.
     */
    private var messageIndex = 0

    fun addMessage(message: String) {
        messageIndex++
        val localMessageIndex = messageIndex
        messages[localMessageIndex] = message
        messageCount = messages.size

        // drop the message again after five seconds
        viewModelScope.launch {
            // delay suspends the coroutine instead of blocking, so addMessage returns at once.
            delay(5000)
            messages.remove(localMessageIndex)
            messageCount = messages.size
        }
    }


    /**
     * All steps run in order in one coroutine: config before theme, and groups before projects,
     * because examineProject links each project to an entry of the groups list.
     */
    fun fetch() {
        viewModelScope.launch {
            if (CommonBridge.canUse()) {

                Logger.add("fetching...")
                CommonBridge.createDirectory(pathToConfigDirectory)
                CommonBridge.createDirectory(pathToProjects)
                CommonBridge.createDirectory(pathToGroups)
                CommonBridge.createDirectory(pathToUsers)

                // On the first run the config file is missing, so the default currentConfig is
                // written first and the read below gets that default back.
                if (!CommonBridge.fileExists(pathToConfigFile)) {
                    persistConfig()
                }

                val configContent = CommonBridge.readFile(pathToConfigFile)

                // If readFile yields null, currentConfig and the theme keep their present values.
                configContent?.let {
                    // A file that fails to decode is replaced by the defaults, and persistConfig
                    // below then overwrites the unreadable file with them.
                    val config = try {
                        jsonTool.decodeFromString<DevBuddyConfiguration>(it)
                    } catch (exception: Exception) {
                        DevBuddyConfiguration(
                            theme = Theme()
                        )
                    }
                    currentConfig = config
                    persistConfig()
                    loadThemeFromConfig()
                }

                // A repeated fetch, e.g. after a reset, loads everything anew instead of adding to
                // what is already in memory.
                projects.clear()
                groups.clear()
                users.clear()

                val groupFileList = CommonBridge.readDirectory(pathToGroups)
                Logger.add("$groupFileList")

                for (nextGroupFile in groupFileList) {

                    // Subdirectories inside the groups folder are skipped; only plain files are
                    // decoded.
                    if (File(nextGroupFile).isDirectory) {
                        continue
                    }

                    val existingGroupData = CommonBridge.readFile(nextGroupFile)

                    // A file that does not decode is logged and skipped, so the others still load.
                    try {
                        // A file whose content comes back null is skipped without any log entry.
                        existingGroupData?.let {
                            val existingGroup = jsonTool.decodeFromString<Group>(it)
                            groups.add(existingGroup)
                        }
                    } catch (exception: Exception) {
                        Logger.add("exception: $nextGroupFile: ${exception.stackTraceToString()}")
                    }
                }
                // Linking runs only after every group file is read, since a child's file may be
                // listed before its parent's.
                refreshGroups()

                val userFileList = CommonBridge.readDirectory(pathToUsers)
                Logger.add("$userFileList")

                for (nextUserFile in userFileList) {

                    if (File(nextUserFile).isDirectory) {
                        continue
                    }

                    val existingUserData = CommonBridge.readFile(nextUserFile)

                    try {
                        existingUserData?.let {
                            val existingUser = jsonTool.decodeFromString<User>(it)
                            users.add(existingUser)
                        }
                    } catch (exception: Exception) {
                        Logger.add("exception: $nextUserFile: ${exception.stackTraceToString()}")
                    }
                }
                sortUsers()

                val projectFileList = CommonBridge.readDirectory(pathToProjects)
                Logger.add("$projectFileList")

                for (nextProjectFile in projectFileList) {

                    if (File(nextProjectFile).isDirectory) {
                        continue
                    }

                    val existingProjectData = CommonBridge.readFile(nextProjectFile)

                    try {
                        existingProjectData?.let {
                            val existingProject = jsonTool.decodeFromString<Project>(it)
                            projects.add(existingProject)
                        }
                    } catch (exception: Exception) {
                        Logger.add("exception: $nextProjectFile: ${exception.stackTraceToString()}")
                    }
                }
                // StartState is set right after examineProjects returns, while the launched
                // per-project git queries may still be running.
                examineProjects()
                setApplicationState(StartState())
                Logger.add("fetching done...")
            } else {
                setApplicationState(Error())
                error = "can not use bridge"
            }

        }
    }

    /**
     * Compares every group with every other one, matching parentIdentifier to identifier. Example:
     * A has no parent and B has parentIdentifier A, so B.parent becomes A and A.children becomes
     * [B]. The contains check means calling this again adds no duplicates. A group whose
     * parentIdentifier matches no loaded group keeps its current parent.
     */
    fun refreshGroups() {
        // set parent group on childs
        for (group in groups) {
            // if group has no parent, nothing to do
            if ("" == group.parentPath()) continue

            for (parent in groups) {
                if (parent.identifier == group.parentIdentifier) {
                    group.parent = parent
                    if (!parent.children.contains(group)) {
                        parent.children.add(group)
                        parent.children.sortBy { it.path() }
                    }
                }
            }
        }
        groups.sortBy { it.path() }
    }


    fun sortUsers() {
        users.sortBy { it.email }
    }

    /**
     * The projects list is emptied so project objects never end up in the user file, and name and
     * title are blanked before hashing. So the file name depends only on username and email:
     * username "u" and email "e" hash the string "_u_e".
     */
    fun storeUser(userToStore: User) {
        val user = userToStore.copy(name = "", title = "", projects = mutableListOf())
        val fileName = MD5.get(input = "${user.name}_${user.username}_${user.email}")
        val pathToUserFile = "${pathToUsers}/${fileName}.json"

        if (!CommonBridge.fileExists(path = pathToUserFile)) {
            CommonBridge.createFile(pathToUserFile)
        }

        val content = jsonTool.encodeToString<User>(user)

        CommonBridge.writeFile(path = pathToUserFile, content = content)
    }

    fun removeUser(user: User) {
        // storeUser names the file after a copy whose name is empty, so the name is left out here too.
        val fileName = MD5.get(input = "_${user.username}_${user.email}")
        val pathToUserFile = "${pathToUsers}/${fileName}.json"

        if (CommonBridge.fileExists(path = pathToUserFile)) {
            File(pathToUserFile).delete()
        }
        users.remove(user)
    }

    /**
     * The file is named by identifier, so storing the same project again overwrites its earlier
     * file.
     */
    fun storeProject(projectToStore: Project) {
        val project = projectToStore.getStoreableCopy()
        val pathToProjectFile = "${pathToProjects}/${project.identifier}.json"

        if (!CommonBridge.fileExists(path = pathToProjectFile)) {
            CommonBridge.createFile(pathToProjectFile)
        }

        val content = jsonTool.encodeToString<Project>(project)

        CommonBridge.writeFile(path = pathToProjectFile, content = content)
    }

    /**
     * Note that this changes the passed group too, setting its parentIdentifier, not just the
     * stored clone.
     */
    fun storeGroup(group: Group) {
        val identifier = group.identifier

        // The stored copy keeps only parentIdentifier instead of the parent object and drops
        // projects and children; refreshGroups and examineProject rebuild those links after loading.
        // The group itself gets the parentIdentifier too, which refreshGroups links by.
        group.parentIdentifier = group.parent?.identifier
        val clone = group.copy(children = mutableListOf(), projects = mutableListOf())
        clone.parentIdentifier = clone.parent?.identifier
        clone.parent = null

        val groupFilePath = "$pathToGroups/$identifier.json"

        if (!CommonBridge.fileExists(path = groupFilePath)) {
            CommonBridge.createFile(groupFilePath)
        }

        val content = jsonTool.encodeToString<Group>(clone)

        CommonBridge.writeFile(path = groupFilePath, content = content)
        // Relinks so that a newly stored or re-parented group shows up under its parent's
        // children.
        refreshGroups()
    }

    /**
     * With refresh set to false a caller can delete several groups and relink just once;
     * GroupDeleted is emitted before the relinking runs.
     */
    fun deleteGroup(group: Group, refresh: Boolean = true) {

        val groupFilePath = "$pathToGroups/${group.identifier}.json"

        if (CommonBridge.fileExists(path = groupFilePath)) {
            File(groupFilePath).delete()
        }

        // group.projects is filled by examineProject, so only projects already linked to this
        // group are detached and rewritten without a group reference.
        for (nextProject in group.projects) {
            nextProject.group = null
            nextProject.groupIdentifier = null
            storeProject(projectToStore = nextProject)
        }
        groups.remove(group)
        group.parent?.children?.remove(group)

        if (refresh) {
            Manager.emit(GroupDeleted(group = group))
            refreshGroups()
            examineProjects()
        }
    }

    /**
     * Removes the file, then the project from its group and from globalViewModel.projects; refresh
     * works as in deleteGroup, emitting ProjectDeleted first.
     */
    fun deleteProject(project: Project, refresh: Boolean = true) {

        val pathToProjectFile = "${pathToProjects}/${project.identifier}.json"

        if (CommonBridge.fileExists(path = pathToProjectFile)) {
            File(pathToProjectFile).delete()
        }

        project.group?.projects?.remove(project)
        globalViewModel.projects.remove(project)

        if (refresh) {
            Manager.emit(ProjectDeleted(project = project))
            refreshGroups()
            examineProjects()
        }
    }

    /**
     * Each project is examined in its own coroutine, while the short paths below are set straight
     * away without waiting for those coroutines.
     */
    fun examineProjects() {
        for (nextProject in projects) {
            viewModelScope.launch {
                examineProject(nextProject)
            }
        }

        // set short path
        val pathToCut = CommonPath().byProjects(projects).get()
        for (nextProject in projects) {
            // A null prefix leaves the full path, and a path equal to the prefix becomes null,
            // e.g. "/a/b" with prefix "/a/" gives "b".
            nextProject.shortPath = nextProject.path.removePrefix(pathToCut ?: "").ifEmpty { null }
        }
    }

    /**
     * Clears all git-derived lists first so that examining a project again does not duplicate
     * entries. Each git query then runs in its own coroutine with its own catch, so one failing
     * query leaves the others filled. storeProject and the ProjectExamined event follow without
     * waiting for those coroutines.
     */
    fun examineProject(project: Project) {

        // restore group reference
        project.groupIdentifier?.let {
            // If no group has the stored identifier, project.group is left unchanged.
            for (group in groups) {
                if (group.identifier == project.groupIdentifier) {
                    project.group = group
                    if (!group.projects.contains(project)) {
                        group.projects.add(project)
                        group.projects.sortBy { it.name }
                    }
                }
            }
        }

        project.remoteURLs.clear()
        project.unpushedCommits.clear()
        project.branches.clear()
        project.history.clear()
        project.detailedBranchList.clear()
        project.tags.clear()
        project.addedFiles.clear()
        project.changedFiles.clear()
        project.removedFiles.clear()
        project.missingFiles.clear()
        project.modifiedFiles.clear()
        project.untrackedFiles.clear()

        globalViewModel.viewModelScope.launch {
            try {
                Git.setRemotes(project)
            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        globalViewModel.viewModelScope.launch {
            try {
                // Each non-blank line of the command output is kept as one unpushed commit entry,
                // trimmed.
                Git.getUnpushedCommits(project.path)
                    ?.let {
                        for (nextCommit in it.split("\n")) {
                            val trimmedCommit = nextCommit.trim()
                            if ("" == trimmedCommit) continue
                            project.unpushedCommits.add(trimmedCommit)
                        }
                    }
            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        globalViewModel.viewModelScope.launch {
            try {

                // A missing name or email becomes "unknown"; then no match is attempted and a new
                // user is created carrying "unknown".
                val username = Git.getUserName(project.path) ?: "unknown"
                val email = Git.getUserEmail(project.path) ?: "unknown"
                var user: User? = null

                if ("unknown" != username && "unknown" != email) {
                    // If several users match, the last one in the list is taken.
                    for (userToCheck in globalViewModel.users) {
                        if (userToCheck.username == username && userToCheck.email == email) {
                            user = userToCheck
                        }
                    }
                }
                if (null != user) {
                    project.user = user
                    // A project examined again is already in the user's list.
                    if (!user.projects.contains(project)) user.projects.add(project)
                    return@launch
                }

                // With no matching user, a new one is added to this view model's users, saved to
                // its own file and the list re-sorted by email.
                val newUser = User(
                    name = "auto detected",
                    title = "auto detected",
                    email = email,
                    username = username,
                    projects = mutableListOf()
                )
                project.user = newUser
                newUser.projects.add(project)
                users.add(newUser)
                storeUser(newUser)
                sortUsers()

            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        globalViewModel.viewModelScope.launch {
            try {
                Git.setCurrentBranch(project)
            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        globalViewModel.viewModelScope.launch {
            try {
                Git.setBranches(project)
            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        globalViewModel.viewModelScope.launch {
            try {
                // use closes the repository after reading; tag refs lose their prefix, so
                // "refs/tags/v1" is stored as "v1".
                val refs = KGit.open(File(project.path)).use { repository -> repository.tagList() }

                for (nextRev in refs) {
                    project.tags.add(nextRev.name.replace("refs/tags/", ""))
                }
            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        globalViewModel.viewModelScope.launch {
            try {
                // The log is split into chunks of ten and only the first chunk is kept, so at most
                // ten commits reach history; an empty log has no chunk 0, and that exception is
                // logged by the catch.
                val prepareRevisions = KGit.open(File(project.path)).use { repository -> repository.log().chunked(10) }
                for (nextRev in prepareRevisions[0]) {
                    project.history.add(fromRev(nextRev))
                }
            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }
        globalViewModel.viewModelScope.launch {
            try {
                // Unlike the other queries this catches Throwable, so errors as well as exceptions
                // are logged here.
                val status = KGit.open(File(project.path)).use { repository -> repository.status() }
                project.hasLocalChanges = status.hasUncommittedChanges()
                project.isClean = status.isClean

                for (nextFile in status.added) {
                    project.addedFiles.add(nextFile)
                }
                for (nextFile in status.changed) {
                    project.changedFiles.add(nextFile)
                }
                for (nextFile in status.removed) {
                    project.removedFiles.add(nextFile)
                }
                for (nextFile in status.missing) {
                    project.missingFiles.add(nextFile)
                }
                for (nextFile in status.modified) {
                    project.modifiedFiles.add(nextFile)
                }
                for (nextFile in status.untracked) {
                    project.untrackedFiles.add(nextFile)
                }

            } catch (exception: Throwable) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        storeProject(project)
        Manager.emit(event = ProjectExamined(project = project))
    }

    private fun fromColor(definition: ColorDefinition): Color {
        return Color(
            red = definition.red,
            green = definition.green,
            blue = definition.blue,
            alpha = definition.alpha
        )
    }

    /**
     * The state objects are not bound to currentConfig, so this must run again after every change
     * to currentConfig for the UI to follow.
     */
    fun loadThemeFromConfig() {
        Theme_Font_Color_Error.value = fromColor(currentConfig.theme.fontColorError)
        theme_Sidebar_Background.value = fromColor(currentConfig.theme.sidebarBackground)
        theme_Sidebar_Shadow.value = fromColor(currentConfig.theme.sidebarShadow)
        Theme_Font_Size_Error.value = currentConfig.theme.fontSizeError.dp
        theme_Sidebar_Shadow_Radius.value = currentConfig.theme.sidebarShadowRadius.dp
    }

    /**
     * Writes all of currentConfig, replacing whatever the file held before.
     */
    fun persistConfig() {

        if (!CommonBridge.fileExists(pathToConfigFile)) {
            CommonBridge.createFile(pathToConfigFile)
        }

        val content = jsonTool.encodeToString<DevBuddyConfiguration>(currentConfig)

        CommonBridge.writeFile(path = pathToConfigFile, content = content)
    }

    /**
     * Deletes the project and group files and empties both lists, then resets and saves the config
     * and reloads everything via fetch. User files are not deleted, so fetch loads those users
     * again.
     */
    fun nukeTheDevBuddy() {
        while (projects.size > 0) {
            try {
                for (nextProject in projects) {
                    val pathToProjectFile = "${pathToProjects}/${nextProject.identifier}.json"

                    if (CommonBridge.fileExists(path = pathToProjectFile)) {
                        File(pathToProjectFile).delete()
                    }
                    projects.remove(nextProject)
                }
            } catch (exception: Throwable) {
                println(exception.stackTraceToString())
            }
        }
        while (groups.size > 0) {
            try {
                for (nextGroup in groups) {
                    val groupFilePath = "$pathToGroups/${nextGroup.identifier}.json"

                    if (CommonBridge.fileExists(path = groupFilePath)) {
                        File(groupFilePath).delete()
                    }
                    groups.remove(nextGroup)
                }
            } catch (exception: Throwable) {
                println(exception.stackTraceToString())
            }
        }
        currentConfig = DevBuddyConfiguration(theme = Theme())
        persistConfig()
        fetch()
    }
}
