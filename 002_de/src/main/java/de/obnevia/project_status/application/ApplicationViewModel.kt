/*
 * Keeps the application's state for a Compose UI: it loads a JSON configuration, groups and
 * projects from a folder under the user's home directory, then inspects each project's git
 * repository. Work follows one order inside fetch. It creates the folders, then loads the config
 * (or writes it fresh) and applies its theme. It reads the group files and links them with
 * refreshGroups, then reads the project files and runs examineProjects. That step attaches each
 * project to its group, starts background git queries and writes the project back with
 * storeProject. The groups and projects lists are plain shared lists, while the fields the UI must
 * react to are Compose state.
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
import de.obnevia.project_status.application.configuration.DevBuddyConfiguration
import de.obnevia.project_status.application.configuration.Theme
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
import de.obnevia.project_status.application.version_control.Git
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.jsonTool
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class ApplicationViewModel
    : ViewModel() {

    // Holds a default theme until fetch replaces it. persistConfig writes whatever is here, so on
    // a first run the default is what lands on disk.
    var currentConfig: DevBuddyConfiguration by mutableStateOf(
        DevBuddyConfiguration(Theme())
    )

    // Every path hangs off CommonBridge.homeDirectory, so with a home of /home/x the config file
    // is /home/x/.mydevbuddy/config.json.
    val pathToConfigDirectory = "${CommonBridge.homeDirectory}/.mydevbuddy"
    val pathToConfigFile = "$pathToConfigDirectory/config.json"
    val pathToLogFile = "$pathToConfigDirectory/application.log"
    val pathToProjects = "$pathToConfigDirectory/projects"
    val pathToGroups = "$pathToConfigDirectory/groups"

    var state: StateInterface by mutableStateOf(Loading())
    // The map itself is not Compose state, so changes to it trigger no recomposition; messageCount
    // mirrors its size and is what the UI observes.
    var messages: MutableMap<Int, String> = mutableMapOf()
    var messageCount by mutableStateOf(messages.size)

    // These lists are not observable and are filled by fetch and the examine methods.
    var groups: MutableList<Group> = mutableListOf()
    var projects: MutableList<Project> = mutableListOf()
    var users: MutableList<User> = mutableListOf()
    var error: String? by mutableStateOf(null)
    var errorDetails: String? by mutableStateOf(null)

    // These theme holders start with built-in values until loadThemeFromConfig overwrites them;
    // Theme_Sidebar_Item_Text is not read from the config.
    var Theme_Font_Color_Error = mutableStateOf(Color.Red)
    var Theme_Font_Size_Error = mutableStateOf(12.dp)
    var Theme_Sidebar_Background = mutableStateOf(BaseTheme().primary)
    var Theme_Sidebar_Item_Text = mutableStateOf(Color.White)
    var Theme_Sidebar_Shadow = mutableStateOf(Color.LightGray)
    var Theme_Sidebar_Shadow_Radius = mutableStateOf(1.dp)

    // Only ever increases and is pre-incremented, so the first key is 1 and keys are never reused;
    // an expiring message therefore removes only its own entry.
    private var messageIndex = 0

    fun addMessage(message: String) {
        // The index is captured locally so the delayed coroutine below removes exactly this
        // message, even if more are added meanwhile.
        val localMessageIndex = ++messageIndex
        messages[localMessageIndex] = message
        messageCount = messages.size
        viewModelScope.launch {
            // Each message stays for five seconds, then it is removed and the count is refreshed
            // so the UI drops it.
            delay(5000)
            messages.remove(localMessageIndex)
            messageCount = messages.size
        }
    }

    fun setApplicationState(newState: StateInterface) {
        this.state = newState
    }

    fun fetch() {
        // The whole load runs in one coroutine, and state stays Loading until the end, when it
        // becomes StartState.
        viewModelScope.launch {
            // If the bridge is unusable, nothing is loaded; the state becomes Error with a short
            // message.
            if (!CommonBridge.canUse()) {
                setApplicationState(Error())
                error = "can not use bridge"
                return@launch
            }

            Logger.add("fetching...")

            // The folders are created before any read, so the directory listings below have
            // something to list.
            CommonBridge.createDirectory(pathToConfigDirectory)
            CommonBridge.createDirectory(pathToProjects)
            CommonBridge.createDirectory(pathToGroups)

            // On a first run this writes the default config, so the read below finds a file.
            if(!CommonBridge.fileExists(pathToConfigFile)) {
                persistConfig()
            }

            // If readFile yields null, the config and theme keep their defaults.
            CommonBridge.readFile(pathToConfigFile)?.let {
                // JSON that does not decode falls back to the default config. The persistConfig
                // call below then overwrites the file with that default, or with a re-encoded copy
                // of the config it did load.
                val loadConfig: DevBuddyConfiguration = try {
                    jsonTool.decodeFromString<DevBuddyConfiguration>(it)
                } catch (e: Exception) {
                    DevBuddyConfiguration(Theme())
                }
                currentConfig = loadConfig

                persistConfig()

                loadThemeFromConfig()
            }

            projects.clear()

            CommonBridge.readDirectory(pathToGroups).let { localGroups ->
                Logger.add("$localGroups")
                // Subfolders are skipped; only files are parsed.
                localGroups.forEach { localGroupPath ->
                    if (File(localGroupPath).isDirectory) {
                        return@forEach //continue
                    }
                    // A file that does not decode is logged and skipped, so the others still load.
                    try {
                        CommonBridge.readFile(localGroupPath)?.let {
                            val parse = jsonTool.decodeFromString<Group>(it)
                            groups.add(parse)
                        }
                    } catch (exception: Exception) {
                        Logger.add("exception: $localGroupPath: ${exception.stackTraceToString()}")
                    }
                }
            }
            // Linking runs only after every group is loaded, because a parent is found by
            // searching the full list.
            refreshGroups()

            CommonBridge.readDirectory(pathToProjects).let { localProjectDefinitions ->
                Logger.add("$localProjectDefinitions")
                localProjectDefinitions.forEach { localProjectPath ->
                    if (File(localProjectPath).isDirectory) {
                        return@forEach //continue
                    }
                    try {
                        CommonBridge.readFile(localProjectPath)?.let {
                            val parse = jsonTool.decodeFromString<Project>(it)
                            projects.add(parse)
                        }
                    } catch (exception: Exception) {
                        Logger.add("exception: $localProjectPath: ${exception.stackTraceToString()}")
                    }
                }
            }
            // Projects are examined after the groups are linked, so the lookup by groupIdentifier
            // can find their group.
            examineProjects()

            // This runs once the local files are processed; the git coroutines started by
            // examineProject may still be running.
            setApplicationState(StartState())

            Logger.add("fetching done...")
        }
    }

    // For each group it scans all groups for the one whose identifier equals its parentIdentifier.
    // It sets that one as the parent and adds the group to its children once, keeping children
    // sorted by name. The top-level list is then sorted by name as well.
    fun refreshGroups() {
        groups.forEach { group ->
            if("" == group.parentPath()) {
                return@forEach //continue
            }

            groups.forEach { otherGroup ->
                if (otherGroup.identifier == group.parentIdentifier) {
                    group.parent = otherGroup
                    // The contains check keeps repeated calls, such as the one from storeGroup,
                    // from adding a child twice.
                    if(!otherGroup.children.contains(group)) {
                        otherGroup.children.add(group)
                        otherGroup.children.sortBy { it.name }
                    }
                }
            }
        }
        groups.sortBy { it.name }
    }

    fun storeProject(
        projectToStore: Project
    ) {
        //make a copy to prevent pollution when initialize new...
        val project = projectToStore.copy(
            remoteURLs = ArrayList(),
            unpushedCommits = ArrayList(),
            branches = ArrayList(),
            history = ArrayList(),
            tags = ArrayList(),
            addedFiles = ArrayList(),
            changedFiles = ArrayList(),
            removedFiles = ArrayList(),
            missingFiles = ArrayList(),
            modifiedFiles = ArrayList(),
            untrackedFiles = ArrayList(),
        )

        // The group object is replaced by its identifier on the copy; examineProject later
        // reconnects the two by that identifier.
        project.groupIdentifier = project.group?.identifier
        project.group = null

        // The file is named after the project identifier, so storing the same project again
        // overwrites its earlier file.
        val pathToProjectFile = "$pathToProjects/${project.identifier}.json"

        if(!CommonBridge.fileExists(pathToProjectFile)) {
            CommonBridge.createFile(pathToProjectFile)
        }
        CommonBridge.writeFile(
            pathToProjectFile,
            jsonTool.encodeToString(project)
        )
    }

    fun storeGroup(
        group: Group,
    ) {
        //make a copy
        val groupCopy = group.copy()

        groupCopy.projects.clear()
        groupCopy.parentIdentifier = groupCopy.parent?.identifier
        groupCopy.parent = null

        val pathToProjectFile = "$pathToGroups/${groupCopy.identifier}.json"

        if(!CommonBridge.fileExists(pathToProjectFile)) {
            CommonBridge.createFile(pathToProjectFile)
        }
        CommonBridge.writeFile(
            pathToProjectFile,
            jsonTool.encodeToString(groupCopy)
        )

        // Relinks parents and children after the write, including a group that is new.
        refreshGroups()
    }

    fun examineProjects() {
        // Each call below only starts the git coroutines, so the loop returns before their results
        // arrive.
        for(project in projects) {
            examineProject(project)
        }

        //make paths short
        var pathBasePath = CommonPath().byProjects(projects).get()

        // Null means no common base was found, and shortPath is left unchanged. If the base were
        // /work/, a path /work/app would become app.
        if (null != pathBasePath) {
            val str: String = pathBasePath!!
            projects.forEach { part ->
                part.shortPath = part.path.removePrefix(str)
            }
        }
    }

    fun examineProject(
        project: Project
    ) {
        // Attaches the project to the group with the matching identifier and adds it to that
        // group's sorted projects once.
        if(null != project.groupIdentifier) {
            groups.forEach { group ->
                if(group.identifier == project.groupIdentifier) {
                    project.group = group
                    if(!group.projects.contains(project)) {
                        group.projects.add(project)
                        group.projects.sortBy { it.name }
                    }
                }
            }
        }

        // The derived lists are emptied first so that examining a project again does not pile up
        // entries.
        project.remoteURLs.clear()
        project.unpushedCommits.clear()
        project.branches.clear()

        project.history.clear()
        project.tags.clear()

        project.addedFiles.clear()
        project.changedFiles.clear()
        project.removedFiles.clear()
        project.missingFiles.clear()
        project.modifiedFiles.clear()
        project.untrackedFiles.clear()

        // Each git query runs in its own coroutine on globalViewModel's scope with its own catch,
        // so one failing query is logged without stopping the others.
        globalViewModel.viewModelScope.launch {
            try {
                Git.setRemotes(project)
            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        globalViewModel.viewModelScope.launch {
            try {
                // The output is split into lines and blank lines are dropped, so "a1\n\n b2\n"
                // yields a1 and b2.
                Git.getUnpushedCommits(project.path)?.let {
                    for (unpushed in it.split("\n")) {
                        val trim = unpushed.trim()
                        if ("" == trim) {
                            continue
                        }
                        project.unpushedCommits.add(trim)
                    }
                }
            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        globalViewModel.viewModelScope.launch {
            try {
                // A missing name or email becomes "unknown".
                val name: String = Git.getUserName(project.path) ?: "unknown"
                val email: String = Git.getUserEmail(project.path) ?: "unknown"
                project.user = User(
                    "auto detected",
                    "auto detected",
                    email,
                    name,
                    ArrayList()
                )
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
                // use closes the repository after reading; the prefix is stripped, so refs/tags/v1
                // is stored as v1.
                for (tag in KGit.open(File(project.path)).use { localGit: KGit -> localGit.tagList() }) {
                    project.tags.add(tag.name.replace("refs/tags/", ""))
                }
            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        globalViewModel.viewModelScope.launch {
            try {
                // The log is cut into chunks of ten and only the first chunk is kept, so at most
                // ten commits are added. A repository with no commits leaves no chunk, get(0)
                // throws, and the error is logged.
                for (revCommit in KGit.open(File(project.path)).use { localGit: KGit -> localGit.log().chunked(10) }.get(0)) {
                    project.history.add(fromRev(revCommit))
                }
            } catch (exception: Exception) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        globalViewModel.viewModelScope.launch {
            try {
                // The status yields path sets per category, which are copied into the matching
                // project lists.
                val status = KGit.open(File(project.path)).use { localGit: KGit -> localGit.status() }

                project.hasLocalChanges = status.hasUncommittedChanges()
                project.isClean = status.isClean

                for (file in status.added) {
                    project.addedFiles.add(file)
                }

                for (file in status.changed) {
                    project.changedFiles.add(file)
                }

                for (file in status.removed) {
                    project.removedFiles.add(file)
                }

                for (file in status.missing) {
                    project.missingFiles.add(file)
                }

                for (file in status.modified) {
                    project.modifiedFiles.add(file)
                }

                for (file in status.untracked) {
                    project.untrackedFiles.add(file)
                }
            } catch (exception: Throwable) {
                Logger.add("exception: ${exception.stackTraceToString()}")
            }
        }

        // The project is written right away while the queries may still run; storeProject empties
        // the derived lists on its copy in any case.
        storeProject(
            project
        )
    }

    // Each channel of the definition is passed straight to Compose's Color constructor.
    private fun fromColor(definition: ColorDefinition): Color {
        return Color(
            red= definition.red,
            green = definition.green,
            blue = definition.blue,
            alpha = definition.alpha
        )
    }

    // Copies the config's theme colors and sizes into the Compose holders, turning the numeric
    // sizes into dp.
    fun loadThemeFromConfig() {
        //colors

        Theme_Font_Color_Error.value = fromColor(currentConfig.theme.fontColorError)
        Theme_Sidebar_Background.value = fromColor(currentConfig.theme.sidebarBackground)
        Theme_Sidebar_Shadow.value = fromColor(currentConfig.theme.sidebarShadow)

        //dimensions

        Theme_Font_Size_Error.value = currentConfig.theme.fontSizeError.dp
        Theme_Sidebar_Shadow_Radius.value = currentConfig.theme.sidebarShadowRadius.dp
    }

    fun persistConfig() {
        // The file is created first if it is missing, and then the whole current config is written
        // to it.
        if(!CommonBridge.fileExists(pathToConfigFile)) {
            CommonBridge.createFile(pathToConfigFile)
        }
        CommonBridge.writeFile(pathToConfigFile, jsonTool.encodeToString(currentConfig), false)
    }
}
