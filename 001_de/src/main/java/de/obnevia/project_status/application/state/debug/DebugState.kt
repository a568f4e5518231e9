/*
 * Builds a debug screen that runs CheckForUpdate once when it enters composition and then shows
 * two tabs. The first tab lists the user and host, the running version and any newer one reported,
 * entries that copy an install command or open web pages, per-platform command and file settings
 * read from CommonBridge.filesystem, the raw text of files in the group and project folders, and
 * each project's name, path and version-control name. The second tab lists Logger.lines in reverse
 * order beside a scrollbar. The selected tab, the platform and the update results live in
 * remembered state inside show(), so they reset whenever the screen leaves composition.
 */
package de.obnevia.project_status.application.state.debug

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.utility.Logger
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import java.io.File
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Screen state whose whole UI comes from show(). It keeps no fields of its own, so every value it
 * displays is read from CommonBridge, globalViewModel or Logger at composition time.
 */
class DebugState : StateInterface {

	/**
	 * Serializable lists of version strings, one list per platform. Each list defaults to empty,
	 * so with kotlinx.serialization a missing key decodes to an empty list rather than failing.
	 */
	@Serializable
	data class VersionInfo(
		val debian: List<String> = listOf(),
		val windows: List<String> = listOf(),
		val mac: List<String> = listOf()
	)


    /**
     * Composes the headline, a fixed-width tab row and the content of the selected tab. Remembered
     * state holds the tab index and the update results across recompositions. The values read
     * straight from CommonBridge and globalViewModel are read again on each recomposition.
     */
    @Composable
    @Preview
    override fun show() {
        HeadLine("DEBUG")

        /**
         * Index of the selected tab, starting at 0 (the base information tab). Writing it from a
         * tab's onClick recomposes the when block below.
         */
        var tabIndex = remember { mutableIntStateOf(0) }
        /**
         * Newest version reported by the update check. It stays null until something writes it,
         * and it is only displayed inside the update notice.
         */
        val latestVersion = remember { mutableStateOf<String?>(null) }
        /**
         * Starts false, so the red update notice stays hidden until this is set to true.
         */
        val updateAvailable = remember { mutableStateOf<Boolean>(false) }
        /**
         * The platform is lowercased so the "windows" match below works whatever case CommonBridge
         * reports. A null platform falls back to "debian". Because of remember, the value is taken
         * once; a later change to CommonBridge.getPlatform() does not show until this leaves
         * composition.
         */
        val currentPlatform =
            remember { mutableStateOf(CommonBridge.getPlatform()?.lowercase() ?: "debian") }
        /**
         * Read again on every recomposition. LaunchedEffect is keyed on Unit, so the update check
         * only ever receives the value from the first composition.
         */
        var currentVersion = CommonBridge.getApplicationVersion()

        /**
         * The Unit key makes this run once per entry into composition and never restart on
         * recomposition. It is cancelled when show() leaves composition.
         */
        LaunchedEffect(Unit) {
            // CheckForUpdate is built from the platform, latestVersion and updateAvailable states
            // plus the current version, and the result is then invoked. Anything it writes into
            // those states recomposes the version item below.
            CheckForUpdate(currentPlatform, latestVersion, currentVersion, updateAvailable)()
        }

        /**
         * The tab titles' positions are the indices the when block switches on: 0 is the base
         * information tab and 1 is the log tab.
         */
        val tabs = listOf("Base Information", "Log")

        /**
         * requiredWidth pins the row at 300dp whatever the parent allows. TabRow splits it evenly,
         * so each of the two tabs is 150dp wide.
         */
        TabRow(
            selectedTabIndex = tabIndex.intValue, modifier = Modifier.requiredWidth(300.dp)
        ) {
            // The selected flag is recomputed for each tab from the shared index, so exactly one
            // tab is highlighted at a time.
            tabs.forEachIndexed { index, title ->
                val selected = tabIndex.intValue == index
                // Setting the index is the only way to switch tabs. The content below follows on
                // the next recomposition.
                Tab(selected = selected, onClick = {
                    tabIndex.intValue = index
                }) {
                    Text(title)
                }
            }
        }
        /**
         * Holds only the active tab's content. The tab row above sits outside it.
         */
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Only 0 and 1 can be produced by the tab list. Any other value would leave the column
            // empty.
            when (tabIndex.intValue) {
                // Base information tab: one outer lazy list whose builder also does the file reads
                // and project listing below.
                0 -> {
                    // This builder lambda is not composable and runs whenever the list content is
                    // rebuilt. The string building, directory reads and file reads in it happen at
                    // that point, not lazily per visible item.
                    LazyColumn {
                        // Builds "you = user@host". Each part falls back to "unknown" when null.
                        // For example, a null user name and a host of "box" give "you =
                        // unknown@box".
                        var text = "you = "
                        // The getter is called twice, once for the null check and once for the
                        // value. Both calls must agree for the fallback to make sense.
                        text += if (CommonBridge.getUserName() == null) "unknown" else CommonBridge.getUserName()
                        text += "@"
                        text += if (CommonBridge.getHostName() == null) "unknown" else CommonBridge.getHostName()
                        // Full width with start alignment keeps the line left-aligned across the
                        // whole list width.
                        item {
                            Text(
                                modifier = Modifier.fillMaxWidth(),
                                text = text,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Start
                            )
                        }
                        // One item groups the version, the update notice, the install command, the
                        // platform and the three web entries, so they scroll as a single unit.
                        item {
                            Text("version: $currentVersion")
                            // The notice interpolates latestVersion directly. If the flag is true
                            // while latestVersion is still null, the template prints the text
                            // "null".
                            if (updateAvailable.value) {
                                Text(
                                    "A newer version (${latestVersion.value}) for ${currentPlatform.value} is available!",
                                    color = Color.Red,
                                    fontWeight = FontWeight.Bold
                                )
                            }

                            // The clipboard manager is read here, in composable scope, because the
                            // click lambda below is not composable and cannot read a
                            // CompositionLocal.
                            val clipboardManager = LocalClipboardManager.current
                            // Only an exact "windows" picks the first command. Because the
                            // platform was lowercased, "Windows" also matches. Every other value,
                            // including "mac" and the "debian" fallback, gets the wget and dpkg
                            // command.
                            val installCommand = when (currentPlatform.value) {
                                "windows" -> "Start-Process -FilePath 'https://downloads.example/download/windows/latest'"
                                else -> "wget -O Downloads/mydevbuddy_latest.deb https://downloads.example/download/debian/latest && sudo dpkg -i Downloads/mydevbuddy_latest.deb"
                            }
                            // Clicking only copies the command text to the clipboard. Nothing here
                            // runs it.
                            Text(
                                "install new: ${installCommand}",
                                modifier = Modifier.clickable { clipboardManager.setText(AnnotatedString(installCommand)) }
                            )
                            // Shows the remembered platform: the lowercased CommonBridge value, or
                            // "debian" when that was null.
                            Text("platform: ${currentPlatform.value}")
                            Text(
                                "project page: https://downloads.example/",
                                modifier = Modifier.clickable {
                                    // The launch runs on the view model's scope, not on a scope
                                    // tied to this composable. It is therefore not cancelled when
                                    // the debug screen leaves composition.
                                    globalViewModel.viewModelScope.launch {
                                        CommonBridge.launchUrl("https://downloads.example/")
                                    }
                                }
                            )
                            Text(
                                "repository: https://github.com/example-org/application",
                                modifier = Modifier.clickable {
                                    // Same pattern as the project page entry: the coroutine on the
                                    // view model's scope calls CommonBridge.launchUrl with the
                                    // shown address.
                                    globalViewModel.viewModelScope.launch {
                                        CommonBridge.launchUrl("https://github.com/example-org/application")
                                    }
                                }
                            )
                            Text(
                                "issues: https://github.com/example-org/issues/issues",
                                modifier = Modifier.clickable {
                                    // Same launch pattern as the entries above, with the issues
                                    // address.
                                    globalViewModel.viewModelScope.launch {
                                        CommonBridge.launchUrl("https://github.com/example-org/issues/issues")
                                    }
                                }
                            )
                        }

                        item {
                            Row {
                                // Each panel's list is bounded in height: a list inside the outer
                                // list's item gets no height limit otherwise, which it refuses.
                                // The first box takes half the row. The second box's
                                // fillMaxWidth(1f) measures against the space left, so on an 800dp
                                // row each box gets 400dp before its 10dp padding.
                                Box(
                                    modifier = Modifier.fillMaxWidth(0.5f).padding(10.dp)
                                        .border(1.dp, Color(200, 200, 200))
                                ) {
                                    // The 200dp cap limits the panel height. Once the title and
                                    // four rows exceed it, the panel scrolls inside itself.
                                    LazyColumn(Modifier.heightIn(max = 200.dp)) {
                                        item {
                                            // Windows version-control settings. The right-hand box
                                            // shows the same four fields for linux.
                                            Text("My VSC default (windows)")
                                        }
                                        item {
                                            Row() {
                                                Text("Exec:")
                                                // The weighted spacer takes the leftover row width,
                                                // which pushes the value to the right edge of the
                                                // panel.
                                                Spacer(Modifier.weight(1f))
                                                // Every link in the chain is a safe call, so a null
                                                // filesystem, platform section, versionControlSystem
                                                // or path all print "-".
                                                Text(
                                                    CommonBridge.filesystem?.windows?.versionControlSystem?.path
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("del:")
                                                Spacer(Modifier.weight(1f))
                                                // Reads del from the android section of the windows
                                                // version-control settings. A null anywhere in the
                                                // chain prints "-".
                                                Text(
                                                    CommonBridge.filesystem?.windows?.versionControlSystem?.android?.del
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("mkdir:")
                                                Spacer(Modifier.weight(1f))
                                                // Same chain as del, ending in mkdir. A missing
                                                // android section prints "-".
                                                Text(
                                                    CommonBridge.filesystem?.windows?.versionControlSystem?.android?.mkdir
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("folder exists:")
                                                Spacer(Modifier.weight(1f))
                                                // Same chain, ending in folderExists. The displayed
                                                // value is whatever the android section holds, or
                                                // "-".
                                                Text(
                                                    CommonBridge.filesystem?.windows?.versionControlSystem?.android?.folderExists
                                                        ?: "-"
                                                )
                                            }
                                        }
                                    }
                                }
                                // fillMaxWidth(1f) here takes all the width left after the first
                                // box, so the two panels split the row evenly.
                                Box(
                                    modifier = Modifier.fillMaxWidth(1f).padding(10.dp)
                                        .border(1.dp, Color(200, 200, 200))
                                ) {
                                    LazyColumn(Modifier.heightIn(max = 200.dp)) {
                                        item {
                                            Text("My VSC default (linux)")
                                        }
                                        item {
                                            Row() {
                                                Text("Exec:")
                                                Spacer(Modifier.weight(1f))
                                                // Linux counterpart of the windows path above, with
                                                // the same "-" fallback for any null in the chain.
                                                Text(
                                                    CommonBridge.filesystem?.linux?.versionControlSystem?.path
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("del:")
                                                Spacer(Modifier.weight(1f))
                                                Text(
                                                    CommonBridge.filesystem?.linux?.versionControlSystem?.android?.del
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("mkdir:")
                                                Spacer(Modifier.weight(1f))
                                                // Linux mkdir. Each platform's chain falls back on
                                                // its own, so one platform can show "-" while the
                                                // other shows a value.
                                                Text(
                                                    CommonBridge.filesystem?.linux?.versionControlSystem?.android?.mkdir
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("folder exists:")
                                                Spacer(Modifier.weight(1f))
                                                Text(
                                                    CommonBridge.filesystem?.linux?.versionControlSystem?.android?.folderExists
                                                        ?: "-"
                                                )
                                            }
                                        }
                                    }
                                }

                            }

                        }
                        // File settings panels: name, value, separator and secret from each
                        // platform's file section. The layout matches the version-control panels
                        // above.
                        item {
                            Row() {
                                Box(
                                    modifier = Modifier.fillMaxWidth(0.5f).padding(10.dp)
                                        .border(1.dp, Color(200, 200, 200))
                                ) {
                                    LazyColumn(Modifier.heightIn(max = 200.dp)) {
                                        item {
                                            Text("My FS default (windows)")
                                        }
                                        item {
                                            Row() {
                                                Text("name:")
                                                Spacer(Modifier.weight(1f))
                                                // nameFirstArgument from the windows file section,
                                                // or "-" when filesystem, windows or file is null.
                                                Text(
                                                    CommonBridge.filesystem?.windows?.file?.nameFirstArgument
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("value:")
                                                Spacer(Modifier.weight(1f))
                                                // valueLastArgument from the windows file section,
                                                // with the same "-" fallback.
                                                Text(
                                                    CommonBridge.filesystem?.windows?.file?.valueLastArgument
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("separator:")
                                                Spacer(Modifier.weight(1f))
                                                // The separator is shown as-is. A separator made of
                                                // whitespace looks blank here, which is not the same
                                                // as the "-" fallback.
                                                Text(
                                                    CommonBridge.filesystem?.windows?.file?.separator
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("secret:")
                                                Spacer(Modifier.weight(1f))
                                                // The secret value is printed unmasked, exactly like
                                                // the other fields, or "-" when absent.
                                                Text(
                                                    CommonBridge.filesystem?.windows?.file?.secret
                                                        ?: "-"
                                                )
                                            }
                                        }
                                    }
                                }
                                // Right half of the row: the same four file fields for linux.
                                Box(
                                    modifier = Modifier.fillMaxWidth(1f).padding(10.dp)
                                        .border(1.dp, Color(200, 200, 200))
                                ) {
                                    LazyColumn(Modifier.heightIn(max = 200.dp)) {
                                        item {
                                            Text("My FS default (linux)")
                                        }
                                        item {
                                            Row() {
                                                Text("name:")
                                                Spacer(Modifier.weight(1f))
                                                Text(
                                                    CommonBridge.filesystem?.linux?.file?.nameFirstArgument
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("value:")
                                                Spacer(Modifier.weight(1f))
                                                Text(
                                                    CommonBridge.filesystem?.linux?.file?.valueLastArgument
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("separator:")
                                                Spacer(Modifier.weight(1f))
                                                Text(
                                                    CommonBridge.filesystem?.linux?.file?.separator
                                                        ?: "-"
                                                )
                                            }
                                        }
                                        item {
                                            Row() {
                                                Text("secret:")
                                                Spacer(Modifier.weight(1f))
                                                Text(
                                                    CommonBridge.filesystem?.linux?.file?.secret
                                                        ?: "-"
                                                )
                                            }
                                        }
                                    }
                                }

                            }

                        }
                        // Shows the same version-control values as the row-based panels, but each
                        // as a single "label: value" string. The value therefore sits right after
                        // its label instead of at the right edge.
                        item {
                            Row() {
                                Box(
                                    modifier = Modifier.fillMaxWidth(0.5f).padding(10.dp)
                                        .border(1.dp, Color(200, 200, 200))
                                ) {
                                    LazyColumn(Modifier.heightIn(max = 200.dp)) {
                                        item {
                                            Text("My VSC default windows")
                                        }
                                        // The elvis operator sits inside the template, so a
                                        // missing path renders as "Exec: -".
                                        item {
                                            Text(
                                                "Exec: ${
                                                    CommonBridge.filesystem?.windows?.versionControlSystem?.path ?: "-"
                                                }"
                                            )
                                        }
                                        item {
                                            Text(
                                                "del: ${
                                                    CommonBridge.filesystem?.windows?.versionControlSystem?.android?.del
                                                        ?: "-"
                                                }"
                                            )
                                        }
                                        // The template renders "mkdir: -" when any link of the
                                        // chain is null.
                                        item {
                                            Text(
                                                "mkdir: ${
                                                    CommonBridge.filesystem?.windows?.versionControlSystem?.android?.mkdir
                                                        ?: "-"
                                                }"
                                            )
                                        }
                                        item {
                                            Text(
                                                "folder exists: ${
                                                    CommonBridge.filesystem?.windows?.versionControlSystem?.android?.folderExists
                                                        ?: "-"
                                                }"
                                            )
                                        }
                                    }
                                }
                                Box(
                                    modifier = Modifier.fillMaxWidth(1f).padding(10.dp)
                                        .border(1.dp, Color(200, 200, 200))
                                ) {
                                    // Linux counterpart of the string-template panel, with the
                                    // same 200dp height cap.
                                    LazyColumn(Modifier.heightIn(max = 200.dp)) {
                                        item {
                                            Text("My VSC default linux")
                                        }
                                        item {
                                            Text(
                                                "Exec: ${
                                                    CommonBridge.filesystem?.linux?.versionControlSystem?.path ?: "-"
                                                }"
                                            )
                                        }
                                        item {
                                            Text(
                                                "del: ${
                                                    CommonBridge.filesystem?.linux?.versionControlSystem?.android?.del
                                                        ?: "-"
                                                }"
                                            )
                                        }
                                        item {
                                            Text(
                                                "mkdir: ${
                                                    CommonBridge.filesystem?.linux?.versionControlSystem?.android?.mkdir
                                                        ?: "-"
                                                }"
                                            )
                                        }
                                        item {
                                            Text(
                                                "folder exists: ${
                                                    CommonBridge.filesystem?.linux?.versionControlSystem?.android?.folderExists
                                                        ?: "-"
                                                }"
                                            )
                                        }
                                    }
                                }

                            }

                        }
                        // String-template form of the file settings panels, with the windows box
                        // first and the linux box second.
                        item {
                            Row {
                                Box(
                                    modifier = Modifier.fillMaxWidth(0.5f).padding(10.dp)
                                        .border(1.dp, Color(200, 200, 200))
                                ) {
                                    LazyColumn(Modifier.heightIn(max = 200.dp)) {
                                        item {
                                            Text("My FS default windows")
                                        }
                                        item {
                                            Text(
                                                "name: ${
                                                    CommonBridge.filesystem?.windows?.file?.nameFirstArgument ?: "-"
                                                }"
                                            )
                                        }
                                        item {
                                            Text(
                                                "value: ${
                                                    CommonBridge.filesystem?.windows?.file?.valueLastArgument ?: "-"
                                                }"
                                            )
                                        }
                                        item {
                                            Text(
                                                "separator: ${
                                                    CommonBridge.filesystem?.windows?.file?.separator ?: "-"
                                                }"
                                            )
                                        }
                                        item {
                                            // As in the row-based panel, the secret is printed
                                            // unmasked, or "-" when absent.
                                            Text(
                                                "secret: ${
                                                    CommonBridge.filesystem?.windows?.file?.secret ?: "-"
                                                }"
                                            )
                                        }
                                    }
                                }
                                // fillMaxWidth(1f) takes the remaining half of the row for the
                                // linux panel.
                                Box(
                                    modifier = Modifier.fillMaxWidth(1f).padding(10.dp)
                                        .border(1.dp, Color(200, 200, 200))
                                ) {
                                    LazyColumn(Modifier.heightIn(max = 200.dp)) {
                                        item {
                                            Text("My FS default linux")
                                        }
                                        item {
                                            Text(
                                                "name: ${
                                                    CommonBridge.filesystem?.linux?.file?.nameFirstArgument ?: "-"
                                                }"
                                            )
                                        }
                                        item {

                                            Text(
                                                "value: ${
                                                    CommonBridge.filesystem?.linux?.file?.valueLastArgument ?: "-"
                                                }"
                                            )
                                        }
                                        item {

                                            Text(
                                                "separator: ${
                                                    CommonBridge.filesystem?.linux?.file?.separator ?: "-"
                                                }"
                                            )
                                        }
                                        item {
                                            Text(
                                                "secret: ${
                                                    CommonBridge.filesystem?.linux?.file?.secret ?: "-"
                                                }"
                                            )
                                        }
                                    }
                                }

                            }

                        }
                        // Lists the group folder and adds one item per readable regular file. The
                        // var is reused below for the project folder listing.
                        var items = CommonBridge.readDirectory(globalViewModel.pathToGroups)
                        // The check uses java.io.File on the returned path string. A path that
                        // does not exist is not a directory, so it still falls through to
                        // readFile.
                        items.forEach { path ->
                            if (File(path).isDirectory) {
                                // Skips only the current path. The loop carries on with the rest
                                // of the listing.
                                return@forEach
                            }
                            // The file is read here, before item() is called. A null result adds
                            // no item at all.
                            CommonBridge.readFile(path)?.let { fileContent ->
                                item {
                                    // The path label and the full file text share one item, so a
                                    // long file appears as one tall entry.
                                    Text("$path:")
                                    Text(fileContent)
                                }

                            }
                        }
                        // Same handling for the project folder: directories are skipped,
                        // unreadable files are dropped, and the rest are shown with their path.
                        items = CommonBridge.readDirectory(globalViewModel.pathToProjects)
                        items.forEach { path ->
                            if (File(path).isDirectory) {
                                return@forEach
                            }
                            CommonBridge.readFile(path)?.let { fileContent ->
                                item {
                                    Text("$path:")
                                    Text(fileContent)
                                }

                            }
                        }

                        // Header row before the per-project entries.
                        item {
                            Row {
                                Text("projects")
                            }

                        }
                        // One bordered item per project, in the order of globalViewModel.projects.
                        // An empty list shows just the header.
                        globalViewModel.projects.forEach { project ->
                            item {
                                Column(
                                    Modifier.padding(10.dp).border(1.dp, Color(200, 200, 200))
                                ) {
                                    Text(project.name)
                                    Text(project.displayPath())
                                    val versionControl = project.versionControl
                                    // Prints the version-control name only when one is set.
                                    versionControl?.let {
                                        Text(it.name)
                                    }

                                    // Covers the null case from above, so every project entry ends
                                    // with either a version-control name or "none".
                                    if (versionControl == null) {
                                        Text("none")
                                    }
                                }
                            }

                        }
                    }
                }

                // Log tab: a scrollable list of Logger.lines with a scrollbar on its right edge.
                1 -> {
                    // The outer box adds 10dp around the log. The inner box keeps 12dp free at the
                    // end and the bottom.
                    Box(Modifier.fillMaxSize().padding(10.dp)) {

                        Box(
                            Modifier.fillMaxSize().padding(end = 12.dp, bottom = 12.dp)
                        ) {
                            // A single list state is shared by the LazyColumn and the scrollbar
                            // adapter, so the scrollbar follows and drives the same scroll
                            // position.
                            val state = rememberLazyListState()

                            LazyColumn(
                                Modifier.fillMaxSize().padding(end = 1.dp), state
                            ) {
                                // A reversed copy, so the last entry in Logger.lines is shown at
                                // the top. For example, lines [a, b, c] render as c, b, a.
                                val lines = Logger.lines.reversed()
                                lines.forEach { line ->
                                    item {
                                        // Each log line and its 5dp spacer form one item, which
                                        // leaves a gap below every line, including the last.
                                        Text(line)
                                        Spacer(Modifier.height(5.dp))

                                    }
                                }
                            }
                            // The scrollbar is aligned to the end of the inner box and fills its
                            // height, so it overlays the right edge of the list area.
                            VerticalScrollbar(
                                rememberScrollbarAdapter(state), Modifier.align(Alignment.CenterEnd).fillMaxHeight()
                            )
                        }
                    }
                }
            }


        }

    }
}
