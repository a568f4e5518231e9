/*
 * Shows one project as a screen state: its clean or dirty status, pending change lists, metadata,
 * branches, parsed tags and a searchable commit history, with buttons that run git commands or
 * open the project in an editor. show composes showProject inside a key on the examined counter,
 * so bumping that counter rebuilds the whole view. It also starts effects that call startRefresh
 * and syncProject and registers a listener for examined projects. receive and refresh both toggle
 * the shared refreshing flag, and while it is true showProject renders only a loading text. Git
 * buttons go through runGitAction, which posts the command's answer as a message and then starts a
 * refresh.
 */
package de.obnevia.project_status.application.state.project.show

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.GitCommit
import de.obnevia.project_status.application.screen.component.IconVariant
import kotlinx.coroutines.withContext
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope

import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.events.CallbackReceiver
import de.obnevia.project_status.application.events.Manager
import de.obnevia.project_status.application.model.Project
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.SmallButton
import de.obnevia.project_status.application.screen.component.openProjectButtons
import de.obnevia.project_status.application.screen.component.openProjectInFileExplorer
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.group.show.ShowGroupState
import de.obnevia.project_status.application.utility.FileSize
import de.obnevia.project_status.application.version_control.Git

import io.github.z4kn4fein.semver.Version
import io.github.z4kn4fein.semver.toVersion

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * As a data class, equals, hashCode, copy and toString use only project; since project is a var,
 * the swap in receive changes how this instance compares and hashes.
 */
@OptIn(ExperimentalMaterialApi::class)
data class ShowProjectState (
    var project: Project,
) : StateInterface, CallbackReceiver {

    /**
     * Declared in the body, so it is not a data class component: copy() builds a fresh
     * StateViewModel instead of sharing examined, refreshing and historySearch with the original.
     */
    val stateViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {

        // The key reads examined, so when receive counts it from 3 to 4 the old showProject group
        // is dropped, and its remembered group and history are created again from the new project
        // instead of keeping the values they first captured.
        key(stateViewModel.examined.value) {
            showProject()
        }

        // register for project updates and refresh project data
        LaunchedEffect(Unit) {
            // Keyed on Unit, so it runs once per entry into composition, not on every
            // recomposition; startRefresh gets this state and the effect's own coroutine scope.
            startRefresh(this@ShowProjectState, this)
        }

        // Registers this state so examined-project updates reach receive. The effect is keyed on
        // Unit, so it registers each time show enters composition and unregisters when it leaves.
        DisposableEffect(Unit) {
            val listener = ProjectExaminedListener(this@ShowProjectState)
            Manager.addListener(listener)
            onDispose { Manager.removeListener(listener) }
        }

        // launch root project state syncronization
        LaunchedEffect(Unit) {
            // syncProject runs on the IO dispatcher as a child of the effect's coroutine, so its
            // job is cancelled together with the effect when show leaves composition.
            launch(Dispatchers.IO) {
                syncProject(this@ShowProjectState)
            }
        }

    }

    /**
     * Callback from Manager for any examined project. The cast throws if data is not a Project.
     * Only an update for this project's identifier replaces it, and project is a plain var, so
     * toggling the refreshing flag around the swap is what makes showProject run again; counting
     * the examination builds its lists anew, so they read the new values.
     */
    override fun receive(data: Any) {
        stateViewModel.refreshing.value = true
        // Identifiers are compared with ==, so an equal identifier on a different Project instance
        // still counts as this project.
        if (this.project.identifier == (data as Project).identifier) {
            this.project = data
            stateViewModel.examined.value++
        }
        stateViewModel.refreshing.value = false
    }

    // refresh project data
    fun refresh(scope: CoroutineScope) {
        // Steps run in order on the IO dispatcher: update the remote, examine the project, then
        // compute its size. If any step throws, refreshing is reset all the same, so the view
        // leaves "loading".
        scope.launch(Dispatchers.IO){

            stateViewModel.refreshing.value = true

            try {
                Git.updateRemote(project)

                globalViewModel.examineProject(project)

                // The readable form is derived from the size stored just before, so the two stay
                // in step after each refresh.
                project.size = FileSize.calculateDirectorySize(project)
                project.sizeReadable = FileSize.get(project.size, 1)
            } finally {
                stateViewModel.refreshing.value = false
            }
        }
    }

    @Composable
    @Preview
    fun showProject() {

        // While loading, the remember calls below are skipped, so once loading ends they are
        // created anew from the current project.
        if (stateViewModel.refreshing.value) {
            Text("loading")
            return
        }

        // Remembered without keys, so group keeps the value read first until this part of the
        // composition is rebuilt, by the examined key or by a loading phase.
        val group = remember {
            mutableStateOf(
                this@ShowProjectState.project.group
            )
        }
        // Cached the same way as group; the history search below filters this cached copy, while
        // lastHistoryIndex reads project.history directly.
        val history = remember {
            mutableStateOf(
                this@ShowProjectState.project.history
            )
        }


        // Recomputed on every composition of showProject, unlike the remembered group and history.
        val clean = project.isProjectClean()

        AppCard {
            Column {
                HeadLine(project.name)
                Row(
                    modifier = Modifier.padding(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.Start),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Green "clean" or red "dirty", chosen by the isProjectClean result computed
                    // above.
                    if (clean) {
                        Text(
                             "clean",
                            color = Color.Green,
                        )
                    } else {
                        Text(
                            "dirty",
                            color = Color.Red,
                        )
                    }

                    // A project without a group shows no group button; clicking it replaces the
                    // application state with a ShowGroupState for that group, leaving this screen.
                    group.value?.let {
                        SmallButton(
                            text = it.path(),
                            onClick = {
                                globalViewModel.setApplicationState(
                                    ShowGroupState(
                                        group = it
                                    )
                                )
                            },
                        )
                    }

                    // open button
                    openProjectButtons(this@ShowProjectState.project)

                    // project action button
                    Button(
                        onClick = {
                            globalViewModel.viewModelScope.launch {
                                // Launched in the view model's scope rather than a composition
                                // scope, so the action is not cancelled when this card leaves
                                // composition.
                                runProjectAction()
                            }
                        },
                    ) {
                        openProjectLabel()
                    }
                }
            }
        }


        // split row 
        Row(
            modifier = Modifier.padding(top = 20.dp)
        ) {

            // left table col
            Column(
                modifier = Modifier
                    .weight(0.7f)
                    .padding(
                        end = 10.dp
                    )
            ) {

                // changes
                AppCard {
                    // Each non-empty section adds one header item and one item per entry, and an
                    // empty section adds nothing: two added files and one untracked file give six
                    // items, the changes header, two section headers and three entries.
                    LazyColumn {

                        // headline and buttons for project versioning
                        item {
                            changesHeader()
                        }

                        // unpushed local commits
                        if (project.unpushedCommits.isNotEmpty()){

                            item {
                                unpushedCommitsHeader()
                            }
                            project.unpushedCommits.forEach { name ->
                                item {
                                    unpushedCommitItem(name)
                                }
                            }
                        }

                        // added files
                        if (project.addedFiles.isNotEmpty()){
                            item {
                                addedFilesHeader()
                            }
                            project.addedFiles.forEach { name ->
                                item {
                                    addedFileItem(name)
                                }
                            }
                        }

                        // changed files
                        if (project.changedFiles.isNotEmpty()) {
                            item {
                                changedFilesHeader()
                            }
                            project.changedFiles.forEach { name ->
                                item {
                                    changedFileItem(name)
                                }
                            }
                        }

                        // removed files
                        if (project.removedFiles.isNotEmpty()) {
                            item {
                                removedFilesHeader()
                            }
                            project.removedFiles.forEach { name ->
                                item {
                                    removedFileItem(name)
                                }
                            }
                        }

                        // missing files
                        if (project.missingFiles.isNotEmpty()) {
                            item {
                                missingFilesHeader()
                            }
                            project.missingFiles.forEach { name ->
                                item {
                                    missingFileItem(name)
                                }
                            }
                        }

                        // modified files
                        if (project.modifiedFiles.isNotEmpty()) {
                            item {
                                modifiedFilesHeader()
                            }
                            project.modifiedFiles.forEach { name ->
                                item {
                                    modifiedFileItem(name)
                                }
                            }
                        }

                        // untracked files
                        if (project.untrackedFiles.isNotEmpty()) {
                            item {
                                untrackedFilesHeader()
                            }
                            // The lambda parameter is a String, so item { } inside still calls the
                            // list scope's item function, while item inside that block is the file
                            // name.
                            project.untrackedFiles.forEach { item ->
                                item {
                                    untrackedFileItem(
                                        item
                                    )
                                }
                            }
                        }

                    }
                }

            }

            // right meta column
            Column(
                modifier = Modifier
                    .weight(0.3f)
            ) {
                AppCard {

                    Column(
                        modifier = Modifier.padding(10.dp)
                    ) {

                        // project headline
                        HeadLine("Project")

                        // languages
                        if (project.languages.size == 0) {
                            Text("no languages detected yet..")
                        }
                        if (project.languages.size != 0) {
                            project.languages.forEach {
                                Text(it)
                            }
                        }

                        // user
                        Row(
                            modifier = Modifier.padding(top = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("User: ")
                            // Without a user the label is empty, leaving just "User: " beside the
                            // selector.
                            val userLabel = project.user?.display() ?: ""
                            Text(
                                text = userLabel,
                                fontWeight = FontWeight.Bold,
                            )

                            // select other user
                            val expanded = remember { mutableStateOf(false) }

                            // onExpandedChange flips the flag on each click of the box, and
                            // userMenuItems sets it back to false on a choice or a dismissal.
                            ExposedDropdownMenuBox(
                                expanded = expanded.value,
                                onExpandedChange = {
                                    expanded.value = !expanded.value
                                }
                            ) {
                                userMenuItems(
                                    expanded = expanded
                                )
                            }

                        }

                        // project path
                        Row(
                            modifier = Modifier.padding(top = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("project path: " + project.displayPath())
                            openProjectInFileExplorer(this@ShowProjectState.project)
                        }

                        // project size
                        Text("size: " + project.sizeReadable)

                        //remote URLs
                        Text("remote urls:")
                        // Each remote URL gets its own line; an empty list leaves just the
                        // heading.
                        project.remoteURLs.forEach {
                            Text(" - $it")
                        }

                    }

                }

                // branches and tags
                AppCard(
                    modifier = Modifier
                        .padding(top = 10.dp)
                ) {

                    Column(
                        modifier = Modifier.padding(10.dp)
                    ) {

                        HeadLine("Branches")

                        // sort branches to have selected branch first
                        val branchesSorted = project.branches

                        if (branchesSorted.size > 1) {
                            branchesSorted.sortWith(BranchFirstComparator(this@ShowProjectState).reversed())
                        }

                        // false sorts before true, so the current branch comes first and the rest
                        // follow in String order: with main, dev and feature and dev current, the
                        // result is dev, feature, main. String order compares char codes, so
                        // uppercase names come before lowercase ones.
                        branchesSorted.sortWith(
                            compareBy(
                                { it != project.currentBranch },
                                { it }
                            )
                        )

                        branchesSorted.forEach { name ->

                            Row(
                               modifier = Modifier
                                   .fillMaxWidth()
                                   .heightIn(max = 200.dp),
                            ) {

                                // The current branch is drawn bold and underlined, every other
                                // branch plain.
                                val isCurrentBranch = project.currentBranch == name

                                // label
                                Text(
                                   " - $name",
                                   modifier = Modifier.weight(0.7f),
                                   fontWeight = if(isCurrentBranch){
                                       FontWeight.Bold
                                   }else{
                                       FontWeight.Normal
                                   },
                                    textDecoration = if (isCurrentBranch) {
                                        TextDecoration.Underline
                                    } else {
                                        TextDecoration.None
                                    }
                               )

                                // no action for other branches
                                if (project.currentBranch != name) {
                                }

                            }

                        }

                        Text("tags:")
                        val versions = arrayListOf<Version>()
                        val unsupportedTags = arrayListOf<String>()

                        // Parsed leniently; any tag whose parse throws is kept as text with " (!)"
                        // appended instead of being dropped.
                        project.tags.forEach { name ->
                            try {
                                versions.add(name.toVersion(strict = false))
                            } catch (e: Throwable) {
                                unsupportedTags.add("$name (!)")
                            }
                        }

                        // unsupported tags first, then sorted versions
                        var tags = arrayListOf<String>()
                        // Tags 1.9.0, release and 1.10.0 give release (!), 1.10.0, 1.9.0: versions
                        // are ordered by semantic version precedence, highest first, whereas
                        // descending text order would put 1.9.0 above 1.10.0.
                        unsupportedTags.sorted().forEach {
                            tags.add(it)
                        }

                        versions.sorted().reversed().forEach { tag ->
                            tags.add(tag.toString())
                        }

                        // tagItems shows "no tags" when both lists came out empty.
                        AppCard {
                            tagItems(data = tags)
                        }

                    }
                }

                // commit history
                AppCard(
                    modifier = Modifier
                        .padding(top = 10.dp)
                ) {

                    Column(
                        modifier = Modifier.padding(10.dp)
                    ) {

                        // The headline is capped at 100dp so the rest of the row goes to the
                        // search field.
                        Row {

                            // headline
                            HeadLine("History", modifier = Modifier.widthIn(max = 100.dp))

                            // search in history
                            TextField(
                                value = stateViewModel.historySearch.value,
                                onValueChange = { value ->
                                    stateViewModel.historySearch.value = value
                                },
                                placeholder = {
                                    historySearchPlaceholder()
                                }
                            )
                        }


                        // heightIn caps the history at 600dp; longer histories scroll inside this
                        // list.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = 600.dp),
                        ) {

                            // history table header
                            item {
                                historyTableHeader()
                            }


                            // filter vars of search
                            val shownHistory = history.value.filter { historyEntry ->

                                // search in history history entry
                                "" == stateViewModel.historySearch.value
                                        || historyEntry.name.contains(stateViewModel.historySearch.value)
                                        || historyEntry.username?.contains(stateViewModel.historySearch.value) ?: false
                                        || historyEntry.email?.contains(stateViewModel.historySearch.value) ?: false
                                        || historyEntry.fullMessage?.contains(stateViewModel.historySearch.value) ?: false

                            }

                            // With an empty search every entry is shown; otherwise an entry stays
                            // if its name, username, email or full message contains the text,
                            // case-sensitively, and a null field counts as no match. The label
                            // appears only for a non-empty search that matched nothing, so an
                            // empty history without a search shows just the table header.
                            if (shownHistory.size == 0 && "" != stateViewModel.historySearch.value) {
                                item {
                                    noHistoryMatchesLabel()
                                }
                            }

                            // index counts positions in the filtered list, while lastHistoryIndex is
                            // the last index of the full project.history. With 10 entries of which
                            // 3 match, index runs 0 to 2 and lastHistoryIndex is 9.
                            shownHistory
                                .forEachIndexed { index, entry ->

                                    val lastHistoryIndex = project.history.lastIndex

                                    item {
                                        historyEntry(
                                            index = index,
                                            lastHistoryIndex = lastHistoryIndex,
                                            entry = entry,
                                        )
                                    }
                                }

                        }
                    }
                }

            }
        }

    }

    // headline of the changes card with the versioning buttons: pull, fetch and refresh
    @Composable
    private fun changesHeader() {
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the headline all free width, pushing the three buttons to the right
            // end of the row.
            HeadLine("Changes", modifier = Modifier.weight(1f))
            // pull and fetch pass only the project path, and their text answer becomes the
            // message; refresh skips runGitAction and posts no message.
            SmallButton(text = "pull", onClick = { runGitAction { Git.pull(project.path) } })
            SmallButton(text = "fetch", onClick = { runGitAction { Git.fetch(project.path) } })
            SmallButton(
                text = "refresh",
                icon = IconVariant.RELOAD,
                onClick = { startRefresh(this@ShowProjectState, globalViewModel.viewModelScope) },
            )
        }
    }

    // runs a git command off the main thread, shows its answer as message and refreshes the project
    private fun runGitAction(action: () -> String?) {
        // viewModelScope is not tied to this composition, so a git command keeps running after the
        // screen is left.
        globalViewModel.viewModelScope.launch {
            // The command runs on IO and its answer returns to the launching coroutine; a null
            // answer becomes "git: no answer", any other is trimmed so trailing newlines don't
            // reach the message.
            val result = withContext(Dispatchers.IO) { action() }
            globalViewModel.addMessage(result?.trim() ?: "git: no answer")
            // startRefresh is only reached after the command has returned and its message is
            // added, and it gets this coroutine's scope.
            startRefresh(this@ShowProjectState, this)
        }
    }

    /**
     * Headers and items share the 10dp start inset so both line up in the changes list.
     */
    @Composable
    private fun listHeader(text: String) {
        Text(
            text,
            modifier = Modifier.padding(start = 10.dp, top = 10.dp),
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Items get a " - " prefix; Color.Unspecified, the default, lets the text keep its normal
     * color.
     */
    @Composable
    private fun listItem(text: String, color: Color = Color.Unspecified) {
        Text(" - $text", modifier = Modifier.padding(start = 10.dp), color = color)
    }

    @Composable
    private fun unpushedCommitsHeader() = listHeader("unpushed commits")

    @Composable
    private fun unpushedCommitItem(name: String) = listItem(name)

    @Composable
    private fun addedFilesHeader() = listHeader("added files")

    /**
     * Changed and modified entries share one color, removed and missing both use red, untracked
     * uses gray, and unpushed commits keep the default color.
     */
    @Composable
    private fun addedFileItem(name: String) = listItem(name, Color(0xFF2E7D32))

    @Composable
    private fun changedFilesHeader() = listHeader("changed files")

    @Composable
    private fun changedFileItem(name: String) = listItem(name, Color(0xFF1565C0))

    @Composable
    private fun removedFilesHeader() = listHeader("removed files")

    @Composable
    private fun removedFileItem(name: String) = listItem(name, Color.Red)

    @Composable
    private fun missingFilesHeader() = listHeader("missing files")

    @Composable
    private fun missingFileItem(name: String) = listItem(name, Color.Red)

    @Composable
    private fun modifiedFilesHeader() = listHeader("modified files")

    @Composable
    private fun modifiedFileItem(name: String) = listItem(name, Color(0xFF1565C0))

    @Composable
    private fun untrackedFilesHeader() = listHeader("untracked files")

    @Composable
    private fun untrackedFileItem(name: String) = listItem(name, Color.Gray)

    @Composable
    private fun tagItems(data: List<String>) {
        Column(modifier = Modifier.padding(5.dp)) {
            // The "no tags" line shows only for an empty list, and the loop then adds nothing.
            if (data.isEmpty()) {
                Text("no tags")
            }
            data.forEach {
                Text(" - $it")
            }
        }
    }

    // anchor and items of the user selector: the chosen user becomes the repository's git user
    @Composable
    private fun ExposedDropdownMenuBoxScope.userMenuItems(expanded: MutableState<Boolean>) {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
        // wider than its anchor, the arrow, so that the users fit
        ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.widthIn(min = 300.dp)
        ) {
            // One item per entry of globalViewModel.users; choosing one closes the menu before the
            // git calls start.
            globalViewModel.users.forEach { user ->
                DropdownMenuItem(onClick = {
                    expanded.value = false
                    runGitAction {
                        // A missing username or email is passed as an empty string; only
                        // setUserEmail's answer, as the lambda's last expression, becomes the
                        // message.
                        Git.setUserName(project.path, user.username ?: "")
                        Git.setUserEmail(project.path, user.email ?: "")
                    }
                }) {
                    // Items use the same display() text as the current user label.
                    Text(user.display())
                }
            }
        }
    }

    @Composable
    private fun historySearchPlaceholder() {
        Text("search")
    }

    @Composable
    private fun historyTableHeader() {
        // The weights 0.3, 0.5 and 0.2 match the columns of each historyEntry row, so headers line
        // up with date, message and user.
        Row(modifier = Modifier.fillMaxWidth().padding(top = 5.dp)) {
            Text("date", modifier = Modifier.weight(0.3f), fontWeight = FontWeight.Bold)
            Text("message", modifier = Modifier.weight(0.5f), fontWeight = FontWeight.Bold)
            Text("user", modifier = Modifier.weight(0.2f), fontWeight = FontWeight.Bold)
        }
    }

    @Composable
    private fun noHistoryMatchesLabel() {
        Text("no commit matches the search")
    }

    // one commit of the history; a divider follows every entry but the last of the history
    @Composable
    private fun historyEntry(index: Int, lastHistoryIndex: Int, entry: GitCommit) {
        Column {
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
                Text(entry.date, modifier = Modifier.weight(0.3f), fontSize = 10.sp)
                Column(modifier = Modifier.weight(0.5f)) {
                    // trim drops leading blank lines so first() takes the first line of text;
                    // lines() yields at least one element even for an empty string, so first()
                    // does not throw, and a null message shows empty.
                    Text(entry.fullMessage?.trim()?.lines()?.first() ?: "")
                    // Only the first eight characters of the name appear; a shorter name shows
                    // whole.
                    Text(entry.name.take(8), fontSize = 10.sp, color = Color.Gray)
                }
                Text(entry.username ?: "", modifier = Modifier.weight(0.2f), fontSize = 10.sp)
            }
            // Without a search, a history of 4 entries gives indices 0 to 2 below lastHistoryIndex
            // 3, so those three get a divider and the last does not.
            if (index < lastHistoryIndex) {
                Divider()
            }
        }
    }

    @Composable
    private fun openProjectLabel() {
        Text("open project")
    }

    // the project action: opens the project in the first IDE the settings use, else in the file
    // explorer
    private fun runProjectAction() {
        // The configuration is read anew on each click, so changed settings apply to the next
        // launch.
        val config = globalViewModel.currentConfig
        // Entries are checked in this order and the first whose flag equals true wins; a null flag
        // counts as off. The chosen path is trimmed, and a null or blank path falls back to the
        // command name in the third slot: with VSCode off and usePHPStorm true with a blank path,
        // the result is phpstorm. With no flag set, xdg-open is used.
        val binary = listOf(
            Triple(config.useVSCode, config.pathToVSCodeBinary, "code"),
            Triple(config.usePHPStorm, config.pathToPHPStormBinary, "phpstorm"),
            Triple(config.useIntelliJ, config.pathToIntelliJBinary, "idea"),
            Triple(config.useWebStorm, config.pathToWebStormBinary, "webstorm"),
            Triple(config.useAndroidStudio, config.pathToAndroidStudioBinary, "studio"),
            Triple(config.useRubyMine, config.pathToRubyMineBinary, "rubymine"),
            Triple(config.usePyCharm, config.pathToPyCharmBinary, "pycharm"),
            Triple(config.useRustRover, config.pathToRustRoverBinary, "rustrover"),
            Triple(config.useGoLand, config.pathToGoLandBinary, "goland"),
            Triple(config.useCLion, config.pathToCLionBinary, "clion"),
            Triple(config.useRider, config.pathToRiderBinary, "rider"),
        ).firstOrNull { true == it.first }
            ?.let { (_, path, default) -> path?.trim()?.takeIf { "" != it } ?: default }
            ?: "xdg-open"
        // The escaped dollar keeps a literal quoted $1 in the command text instead of a Kotlin
        // template, and project.path is passed as a separate argument.
        CommonBridge.launch("$binary \"\$1\"", null, project.path)
    }

}
