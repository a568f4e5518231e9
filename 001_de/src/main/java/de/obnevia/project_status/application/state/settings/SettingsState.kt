/*
 * Draws the application settings screen and writes its edits back to the global configuration.
 * Each time show runs, it copies every field of globalViewModel.currentConfig into a private
 * StateViewModel. Those mutable states back the name field, the project list mode dropdown, and
 * one row per IDE. Each IDE row has a use checkbox, the current binary path, and a button that
 * checks, picks or detects that path. Edits stay in the StateViewModel until the Save button calls
 * storeSettings, which copies them into a new config, persists it, reloads the theme and switches
 * the application to StartState. The users card on the right works apart from Save: adding or
 * removing a user changes globalViewModel at once.
 */
package de.obnevia.project_status.application.state.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.configuration.Theme
import de.obnevia.project_status.application.model.ColorDefinition
import de.obnevia.project_status.application.model.ProjectListMode
import de.obnevia.project_status.application.model.User
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.LabelColumn
import de.obnevia.project_status.application.screen.component.LabelledCheckBox
import de.obnevia.project_status.application.screen.component.ValueColumn
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.state.start.StartState
import de.obnevia.project_status.globalViewModel
import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.dialogs.openFilePicker
import kotlinx.coroutines.launch
import org.jetbrains.compose.ui.tooling.preview.Preview
import java.io.File

/**
 * Settings screen state. Copies the current configuration into the settings view model
 * before the settings screen details are drawn.
 */
class SettingsState() : StateInterface {
    /**
     * Holds the edit copy of the settings for as long as this SettingsState instance lives. The
     * composables below never touch this field directly; they all reach it through their viewModel
     * parameter, which show passes down.
     */
    private val editSettingsScreenViewModel = StateViewModel()

    /**
     * Copies the stored values into the edit state before anything is drawn, each IDE as a pair of
     * use flag and binary path. The copy runs every time show is composed, ahead of
     * editSettingsScreenDetails reading the states.
     */
    @Composable
    @Preview
    override fun show() {
        editSettingsScreenViewModel.name.value = globalViewModel.currentConfig.name
        editSettingsScreenViewModel.projectListMode.value = globalViewModel.currentConfig.projectListMode

        editSettingsScreenViewModel.usePHPStorm.value = globalViewModel.currentConfig.usePHPStorm
        editSettingsScreenViewModel.pathToPHPStormBinary.value = globalViewModel.currentConfig.pathToPHPStormBinary

        editSettingsScreenViewModel.useIntelliJ.value = globalViewModel.currentConfig.useIntelliJ
        editSettingsScreenViewModel.pathToIntelliJBinary.value = globalViewModel.currentConfig.pathToIntelliJBinary

        editSettingsScreenViewModel.useAndroidStudio.value = globalViewModel.currentConfig.useAndroidStudio
        editSettingsScreenViewModel.pathToAndroidStudioBinary.value = globalViewModel.currentConfig.pathToAndroidStudioBinary

        editSettingsScreenViewModel.useRubyMine.value = globalViewModel.currentConfig.useRubyMine
        editSettingsScreenViewModel.pathToRubyMineBinary.value = globalViewModel.currentConfig.pathToRubyMineBinary

        editSettingsScreenViewModel.useWebStorm.value = globalViewModel.currentConfig.useWebStorm
        editSettingsScreenViewModel.pathToWebStormBinary.value = globalViewModel.currentConfig.pathToWebStormBinary

        editSettingsScreenViewModel.usePyCharm.value = globalViewModel.currentConfig.usePyCharm
        editSettingsScreenViewModel.pathToPyCharmBinary.value = globalViewModel.currentConfig.pathToPyCharmBinary

        editSettingsScreenViewModel.useRustRover.value = globalViewModel.currentConfig.useRustRover
        editSettingsScreenViewModel.pathToRustRoverBinary.value = globalViewModel.currentConfig.pathToRustRoverBinary

        editSettingsScreenViewModel.useGoLand.value = globalViewModel.currentConfig.useGoLand
        editSettingsScreenViewModel.pathToGoLandBinary.value = globalViewModel.currentConfig.pathToGoLandBinary

        editSettingsScreenViewModel.useCLion.value = globalViewModel.currentConfig.useCLion
        editSettingsScreenViewModel.pathToCLionBinary.value = globalViewModel.currentConfig.pathToCLionBinary

        editSettingsScreenViewModel.useRider.value = globalViewModel.currentConfig.useRider
        editSettingsScreenViewModel.pathToRiderBinary.value = globalViewModel.currentConfig.pathToRiderBinary

        editSettingsScreenViewModel.useVSCode.value = globalViewModel.currentConfig.useVSCode
        editSettingsScreenViewModel.pathToVSCodeBinary.value = globalViewModel.currentConfig.pathToVSCodeBinary

        // Called only after every field is set, so the first frame already shows the saved values
        // rather than the view model's initial ones.
        editSettingsScreenDetails(editSettingsScreenViewModel)
    }

    // Settings screen detail layout: a headline, and a row with a lazy list on the left
    // and app cards on the right.
    @Composable private fun editSettingsScreenDetails(viewModel: StateViewModel) {
        HeadLine("Application Settings")
        // The two columns share the row width by weight, 0.6 to 0.4. For example, at 1000 dp the
        // settings list gets 600 dp and the cards get 400 dp.
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.weight( weight = 0.6f)
            ) {

                // A lazy list composes only the items in view and scrolls, which the eighteen
                // items that settingsItems adds need on a short window.
                LazyColumn {

                    // Called on the LazyListScope receiver, since the helper can only declare list
                    // items inside it.
                    settingsItems(viewModel)

                }
            }
            Column(
                modifier = Modifier.weight( weight = 0.4f)
            ) {
                // The users card changes globalViewModel directly, so its adds and removes take
                // effect at once and do not wait for Save.
                AppCard {

                    editSettingsScreenUsers(viewModel)

                }
                // The second card shows only a headline; the top padding sets it 20 dp below the
                // users card.
                AppCard(modifier = Modifier.padding(top = 20.dp)) {

                    Column {

                        HeadLine("Statistics")

                    }

                }
            }
        }
    }

    /**
     * Builds the new config with copy, so any config field not named here keeps its stored value.
     * The edited fields all come from the view model, while the theme is rebuilt from the global
     * sidebar colour instead.
     */
    protected fun storeSettings(viewModel: StateViewModel) {
        // Each colour channel is a float from 0 to 1, scaled by 255 and truncated by toInt. So 1.0
        // gives 255, 0.5 gives 127 (127.5 rounded down) and 0.0 gives 0.
        globalViewModel.currentConfig = globalViewModel.currentConfig.copy(
            name = viewModel.name.value,
            projectListMode = viewModel.projectListMode.value,
            theme = Theme(
                sidebarBackground = ColorDefinition(
                    (globalViewModel.theme_Sidebar_Background.value.red * 255).toInt(),
                    (globalViewModel.theme_Sidebar_Background.value.green * 255).toInt(),
                    (globalViewModel.theme_Sidebar_Background.value.blue * 255).toInt(),
                    (globalViewModel.theme_Sidebar_Background.value.alpha * 255).toInt()
                )
            ),
            usePHPStorm = viewModel.usePHPStorm.value,
            pathToPHPStormBinary = viewModel.pathToPHPStormBinary.value,
            useIntelliJ = viewModel.useIntelliJ.value,
            pathToIntelliJBinary = viewModel.pathToIntelliJBinary.value,
            useAndroidStudio = viewModel.useAndroidStudio.value,
            pathToAndroidStudioBinary = viewModel.pathToAndroidStudioBinary.value,
            useRubyMine = viewModel.useRubyMine.value,
            pathToRubyMineBinary = viewModel.pathToRubyMineBinary.value,
            useWebStorm = viewModel.useWebStorm.value,
            pathToWebStormBinary = viewModel.pathToWebStormBinary.value,
            usePyCharm = viewModel.usePyCharm.value,
            pathToPyCharmBinary = viewModel.pathToPyCharmBinary.value,
            useRustRover = viewModel.useRustRover.value,
            pathToRustRoverBinary = viewModel.pathToRustRoverBinary.value,
            useGoLand = viewModel.useGoLand.value,
            pathToGoLandBinary = viewModel.pathToGoLandBinary.value,
            useCLion = viewModel.useCLion.value,
            pathToCLionBinary = viewModel.pathToCLionBinary.value,
            useRider = viewModel.useRider.value,
            pathToRiderBinary = viewModel.pathToRiderBinary.value,
            useVSCode = viewModel.useVSCode.value,
            pathToVSCodeBinary = viewModel.pathToVSCodeBinary.value,
        )
        // Order matters here. The config is replaced first, so persistConfig writes the edited
        // values. loadThemeFromConfig runs after that, so it reads the theme that was just stored.
        globalViewModel.persistConfig()
        globalViewModel.loadThemeFromConfig()
        globalViewModel.addMessage("settings stored")

        // The screen switches only after the message is queued, so the "settings stored" note is
        // already there when StartState is shown.
        globalViewModel.setApplicationState(StartState())
    }

    /**
     * Every keystroke goes straight into viewModel.name, and the field reads its value back from
     * there, so the text shown is the view model value. Nothing reaches the config before Save.
     */
    @Composable
    private fun LazyItemScope.nameRow(viewModel: StateViewModel) {
        Row {
            LabelColumn("Your name")
            ValueColumn {
                TextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = viewModel.name.value,
                    onValueChange = { viewModel.name.value = it },
                    placeholder = { Text("Your name") },
                )
            }
        }
    }

    /**
     * Flips the state and does not use value, the state the box asks for. So each expanded-change
     * call from the box turns a closed menu open or an open menu closed.
     */
    private fun toggleExpanded(expanded: MutableState<Boolean>, value: Boolean) {
        expanded.value = !expanded.value
    }

    /**
     * Serves as the dropdown field's onValueChange, which TextField requires.
     */
    private fun ignoreText(value: String) {
        // input is ignored
    }

    /**
     * Trailing icon which shows the correct caret according to the expand state
     */
    @Composable
    private fun trailingIcon(expanded: MutableState<Boolean>) {
        ExposedDropdownMenuDefaults.TrailingIcon(
            expanded = expanded.value,
            // clicking the icon only opens the dropdown
            onIconClick = { expanded.value = true }
        )
    }

    // Composables that build the project list mode dropdown of the edit settings screen:
    // its text field, its menu and the menu items. The box's expanded change goes to
    // toggleExpanded, typed text to ignoreText, and the caret is trailingIcon.

    @Composable
    private fun dropdownItemLabel(mode: ProjectListMode, rowScope: RowScope) {
        // Shows the mode's representation, the same string a click stores in projectListMode, so
        // the closed field and the menu entry read alike.
        Text(text = mode.representation)
    }

    /**
     * Adds one menu item per ProjectListMode value, in the enum's declaration order.
     */
    @Composable
    private fun exposedDropdownMenuItems(
        viewModel: StateViewModel,
        expanded: MutableState<Boolean>,
        columnScope: ColumnScope
    ) {
        // Each click handler is remembered per view model and mode ordinal, so recompositions
        // reuse the same lambda. A click stores the representation string rather than the enum
        // constant, then closes the menu by setting expanded to false.
        ProjectListMode.values().forEach { mode ->
            val onClick = remember(viewModel, mode.ordinal) {
                {
                    viewModel.projectListMode.value = mode.representation
                    expanded.value = false
                }
            }
            // The item's RowScope is passed to dropdownItemLabel as a plain argument.
            DropdownMenuItem(onClick = onClick) {
                dropdownItemLabel(mode, this)
            }
        }
    }

    /**
     * Draws the field shown when the menu is closed, plus the menu that opens under it. Both read
     * the expanded state created in valueColumnContent, so opening and closing stay in step.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun exposedDropdownMenuBoxContent(
        viewModel: StateViewModel,
        expanded: MutableState<Boolean>,
        scope: ExposedDropdownMenuBoxScope
    ) {
        // No click handler of its own: the box already toggles on taps, and a second toggle would
        // undo the first.
        val modifier = Modifier

        // The no-op handler is remembered so the field gets the same lambda on every
        // recomposition.
        val textChanged: (String) -> Unit = remember {
            { value -> ignoreText(value) }
        }

        // Disabled and read-only, so the shown value changes only through the menu items; taps open or
        // close the menu through the box's onExpandedChange.
        TextField(
            value = viewModel.projectListMode.value,
            onValueChange = textChanged,
            modifier = modifier,
            enabled = false,
            readOnly = true,
            trailingIcon = { trailingIcon(expanded) },
            colors = ExposedDropdownMenuDefaults.textFieldColors()
        )

        // A dismiss, such as a click outside the menu, sets expanded to false directly rather than
        // toggling, so it can never reopen the menu.
        val dismiss: () -> Unit = remember {
            { expanded.value = false }
        }

        // ExposedDropdownMenu is called on the box scope passed in, which ties the menu to the
        // box's field.
        scope.ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = dismiss) {
            exposedDropdownMenuItems(viewModel, expanded, this)
        }
    }

    /**
     * Keeps the expanded state local to this composable. The open or closed state is therefore
     * lost whenever this row leaves composition, for example when it scrolls out of the lazy list.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun valueColumnContent(viewModel: StateViewModel, columnScope: ColumnScope) {
        // One state shared by the box, the field and the items, starting closed.
        val expanded = remember { mutableStateOf(false) }

        // Remembered so the box keeps the same callback across recompositions; toggleExpanded
        // explains why the requested value is not used.
        val expandedChanged: (Boolean) -> Unit = remember {
            { value -> toggleExpanded(expanded, value) }
        }

        ExposedDropdownMenuBox(
            expanded = expanded.value,
            onExpandedChange = expandedChanged
        ) {
            exposedDropdownMenuBoxContent(viewModel, expanded, this)
        }
    }

    /**
     * Places the label and the dropdown in the same label/value column layout as the name row.
     */
    @Composable
    private fun editSettingsScreenDetailsProjectListMode(viewModel: StateViewModel) {
        Row {
            LabelColumn("Project list mode")
            ValueColumn {
                valueColumnContent(viewModel, this)
            }
        }
    }

    private fun onUseVSCodeChanged(
        viewModel: StateViewModel,
        newState: Boolean
    ) {
        viewModel.useVSCode.value = newState
    }

    private fun onUsePHPStormChanged(
        viewModel: StateViewModel,
        newState: Boolean
    ) {
        viewModel.usePHPStorm.value = newState
    }

    /**
     * The checkbox compares with true, so a null useVSCode shows as unchecked.
     */
    @Composable
    private fun editSettingsScreenDetailsUseVSCode(viewModel: StateViewModel) {
        Row {
            LabelledCheckBox(
                checked = viewModel.useVSCode.value == true,
                onCheckedChanged = remember(viewModel) {{
                    onUseVSCodeChanged(viewModel, it)
                }},
                label = "Use VSCode"
            )
            Text("current path = ${viewModel.pathToVSCodeBinary.value}")
            // Update path searches the folders on PATH for the command instead of opening a
            // picker. It is launched in viewModelScope, although the detection itself does not
            // suspend.
            Button(
                onClick = remember(viewModel) {{
                    viewModel.viewModelScope.launch {
                        detectVSCodeBinary(viewModel)
                    }
                }}
            ) {
                Text("Update path")
            }
        }
    }

    private fun onUseIntelliJChanged(
        viewModel: StateViewModel,
        newState: Boolean,
    ) {
        viewModel.useIntelliJ.value = newState
    }

    private fun onUseWebStormChanged(
        viewModel: StateViewModel,
        newState: Boolean,
    ) {
        viewModel.useWebStorm.value = newState
    }

    /**
     * Check binary opens a file picker and keeps the picked file only if it can be executed;
     * otherwise the old path stays and a message is added, as checkBinary does.
     */
    @Composable
    private fun LazyItemScope.editSettingsPhpStormItem(
        viewModel: StateViewModel,
    ) {
        Row(
            verticalAlignment = Alignment.Top,
        ) {
            // A null usePHPStorm reads as unchecked here.
            val checked = viewModel.usePHPStorm.value == true
            // Remembered per view model, so LabelledCheckBox gets the same handler across
            // recompositions.
            val onCheckedChange = remember(viewModel) { { newState: Boolean ->
                onUsePHPStormChanged(viewModel, newState)
            } }

            LabelledCheckBox(
                checked = checked,
                onCheckedChanged = onCheckedChange,
                label = "Use PHPStorm",
            )

            Text("current path = ${viewModel.pathToPHPStormBinary.value}")

            Button(
                onClick = remember(viewModel) {
                    {
                        viewModel.viewModelScope.launch {
                            verifyPhpStormPath(viewModel)
                        }
                    }
                }
            ) { Text("Check binary") }


        }
    }

    /**
     * Has the same layout and executable check as the PHPStorm row, bound to the IntelliJ states
     * instead.
     */
    @Composable
    private fun LazyItemScope.editSettingsIntelliJItem(
        viewModel: StateViewModel,
    ) {
        Row(
            verticalAlignment = Alignment.Top,
        ) {
            val checked = viewModel.useIntelliJ.value == true
            val onCheckedChange = remember(viewModel) { { newState: Boolean ->
                onUseIntelliJChanged(viewModel = viewModel, newState = newState)
            } }

            LabelledCheckBox(
                checked = checked,
                onCheckedChanged = onCheckedChange,
                label = "Use IntelliJ",
            )

            Text("current path = ${viewModel.pathToIntelliJBinary.value}")

            Button(
                onClick = remember(viewModel) {
                    {
                        viewModel.viewModelScope.launch {
                            verifyIntelliJPath(viewModel)
                        }
                    }
                }
            ) { Text("Check binary") }


        }
    }

    /**
     * Behaves like the PHPStorm row, but its checkbox and button lambdas are built inline without
     * remember, so new ones are made on each recomposition.
     */
    @Composable
    private fun LazyItemScope.webStormItem(
        viewModel: StateViewModel,
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            LabelledCheckBox(
                label = "Use WebStorm",
                checked = viewModel.useWebStorm.value == true,
                onCheckedChanged = {
                    viewModel.useWebStorm.value = it
                },
            )
            Text("current path = ${viewModel.pathToWebStormBinary.value}")

            Button(onClick = {
                viewModel.viewModelScope.launch {
                    webStormPathCheck(viewModel)
                }
            }) {
                webStormButtonLabel()
            }
        }
    }

    private fun onAndroidStudioChanged(viewModel: StateViewModel, newState: Boolean) {
        viewModel.useAndroidStudio.value = newState
    }

    /**
     * The checkbox goes through onAndroidStudioChanged, and the button runs the executable check
     * of checkBinary on the Android Studio path.
     */
    @Composable
    private fun LazyItemScope.androidStudioItem(
        viewModel: StateViewModel,
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            LabelledCheckBox(
                label = "Use AndroidStudio",
                checked = viewModel.useAndroidStudio.value == true,
                onCheckedChanged = {
                    onAndroidStudioChanged(viewModel, it)
                },
            )
            Text("current path = ${viewModel.pathToAndroidStudioBinary.value}")

            Button(onClick = {
                viewModel.viewModelScope.launch {
                    androidStudioPathCheck(viewModel)
                }
            }) {
                androidStudioButtonLabel()
            }
        }
    }

    private fun onRubyMineChanged(viewModel: StateViewModel, newState: Boolean) {
        viewModel.useRubyMine.value = newState
    }

    /**
     * Adds two separate list items rather than one, so RubyMine and PyCharm each get their own row
     * in the lazy list. Their buttons use pickBinary, which stores any picked file without
     * checking whether it can be executed.
     */
    fun LazyListScope.rubyMineAndPyCharmItems(viewModel: StateViewModel) {
        // RubyMine
        item {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // The change handler is passed by position as the second argument, the one other
                // rows name onCheckedChanged.
                LabelledCheckBox(checked = viewModel.useRubyMine.value == true, {
                    viewModel.useRubyMine.value = it

                }, label = "Use RubyMine")

                Text("current path = ${viewModel.pathToRubyMineBinary.value}")
                Button(
                    onClick = {
                        val scope = viewModel.viewModelScope
                        scope.launch {
                            rubyMineBinaryPicker(viewModel)
                        }
                    }
                ) {
                    Text("Pick binary")
                }
            }
        }
        // PyCharm
        item {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                LabelledCheckBox(checked = viewModel.usePyCharm.value == true, {
                    viewModel.usePyCharm.value = it

                }, label = "Use PyCharm")

                Text("current path = ${viewModel.pathToPyCharmBinary.value}")
                Button(
                    onClick = {
                        val scope = viewModel.viewModelScope
                        scope.launch {
                            pyCharmBinaryPicker(viewModel)
                        }
                    }
                ) {
                    Text("Pick binary")
                }
            }
        }

    }

    /**
     * The "..." button opens a file picker and stores any picked file as the RustRover path.
     * Cancelling leaves the path as it was.
     */
    @Composable
    private fun rustRoverItem(viewModel: StateViewModel, item: LazyItemScope) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            LabelledCheckBox(
                checked = viewModel.useRustRover.value == true,
                onCheckedChanged = remember(viewModel) {
                    { value: Boolean -> setUseRustRover(viewModel, value) }
                },
                label = "Use RustRover"
            )
            Text(text = "current path = ${viewModel.pathToRustRoverBinary.value}")
            Button(onClick = remember(viewModel) {
                {
                    viewModel.viewModelScope.launch {
                        rustRoverButtonAction(viewModel)
                    }
                }
            }) {
                Text("...")
            }
        }
    }

    private fun setUseRustRover(viewModel: StateViewModel, value: Boolean) {
        viewModel.useRustRover.value = value
    }

    private fun setUseGoLand(viewModel: StateViewModel, value: Boolean) {
        viewModel.useGoLand.value = value
    }

    /**
     * Works like the RustRover row: the "..." button picks any file as the GoLand path.
     */
    @Composable
    private fun goLandItem(viewModel: StateViewModel, item: LazyItemScope) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            LabelledCheckBox(
                checked = viewModel.useGoLand.value == true,
                onCheckedChanged = remember(viewModel) {
                    { value: Boolean -> setUseGoLand(viewModel, value) }
                },
                label = "Use GoLand"
            )
            Text(text = "current path = ${viewModel.pathToGoLandBinary.value}")
            Button(onClick = remember(viewModel) {
                {
                    viewModel.viewModelScope.launch {
                        goLandButtonAction(viewModel)
                    }
                }
            }) {
                Text("...")
            }
        }
    }

    private fun setUseCLion(viewModel: StateViewModel, value: Boolean) {
        viewModel.useCLion.value = value
    }

    /**
     * Using ?: false maps a null useCLion to unchecked, as == true does in the other rows. The
     * button searches PATH for a file named clion; if none is found, the path stays and a message
     * is shown.
     */
    @Composable
    private fun LazyItemScope.cLionSettingsItem(viewModel: StateViewModel) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            LabelledCheckBox(
                checked = viewModel.useCLion.value ?: false,
                onCheckedChanged = { viewModel.useCLion.value = it },
                label = "Use CLion"
            )
            Text("current path = ${viewModel.pathToCLionBinary.value}")
            Button(onClick = { viewModel.viewModelScope.launch {
                detectCLionBinary(viewModel)
            } }) {
                Text("detect CLion binary")
            }
        }
    }

    /**
     * Same as the CLion row, but it searches PATH for a file named rider and writes the Rider
     * states.
     */
    @Composable
    private fun LazyItemScope.riderSettingsItem(viewModel: StateViewModel) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            LabelledCheckBox(
                checked = viewModel.useRider.value ?: false,
                onCheckedChanged = { viewModel.useRider.value = it },
                label = "Use Rider"
            )
            Text("current path = ${viewModel.pathToRiderBinary.value}")
            Button(onClick = { viewModel.viewModelScope.launch {
                detectRiderBinary(viewModel)
            } }) {
                Text("detect Rider binary")
            }
        }
    }

    /**
     * The item calls appear on screen in the order they are made: name, project list mode, a
     * divider, the IDE rows, three dividers, then Save. Each item block supplies a LazyItemScope.
     * The LazyItemScope extension rows need it as their receiver, and the RustRover and GoLand
     * rows take it as an argument.
     */
    private fun LazyListScope.settingsItems(viewModel: StateViewModel) {

        item {
            nameRow(viewModel)
        }

        item {
            editSettingsScreenDetailsProjectListMode(viewModel)
        }

        // Divider
        item {
            Divider()
        }

        item {
            editSettingsPhpStormItem(viewModel)
        }

        item {
            editSettingsIntelliJItem(viewModel)
        }

        item {
            androidStudioItem(viewModel)
        }

        // RubyMine and PyCharm, one item each
        rubyMineAndPyCharmItems(viewModel)

        item {
            webStormItem(viewModel)
        }

        item {
            rustRoverItem(viewModel, this)
        }

        item {
            goLandItem(viewModel, this)
        }

        item {
            cLionSettingsItem(viewModel)
        }

        item {
            riderSettingsItem(viewModel)
        }

        item {
            editSettingsScreenDetailsUseVSCode(viewModel)
        }

        // Divider
        item {
            Divider()
        }

        // Divider
        item {
            Divider()
        }

        // Divider
        item {
            Divider()
        }

        item {
            saveButton(viewModel)
        }
    }

    /**
     * This is the only control that writes the edited settings into the config; the IDE and name
     * rows change the view model alone.
     */
    @Composable
    private fun LazyItemScope.saveButton(
        viewModel: StateViewModel
    ) {
        Button(
            onClick = {
                storeSettings(viewModel)
            },
        ) {
            Text(text = "Save")
        }
    }

    // Lists the known users with a remove button each and offers fields to add a new user.
    @Composable
    private fun editSettingsScreenUsers(viewModel: StateViewModel) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A copy of the users, taken again after each add or remove here, so the list shows
            // the change.
            val users = remember {
                mutableStateOf(globalViewModel.users.toList())
            }

            HeadLine(text = "Users")
            // The rows come from the remembered snapshot, not from globalViewModel.users, so a
            // change made elsewhere shows only after the next add or remove here.
            users.value.forEach {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(it.display())
                    // Each remove handler is remembered per user. After removing, the snapshot is
                    // taken again so the removed user's row disappears.
                    Button(onClick = remember(it) {
                         {
                             globalViewModel.removeUser(it)
                             users.value = globalViewModel.users.toList()
                         }
                    }) {
                        Text("remove")
                    }
                }
            }
            // The hint appears only while the snapshot has no users.
            if (users.value.isEmpty()) {
                Text("no users.. ")
            }

            HeadLine(text = "add user")
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                LabelColumn(label = "user name")
                ValueColumn {
                    userNameField(viewModel)
                }
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                LabelColumn(label = "email")
                ValueColumn {
                    userEmailField(viewModel)
                }
            }
            // Empty name and email are not rejected, so a click adds a user with whatever the
            // fields hold, even blank ones.
            Button(onClick = remember(viewModel) {
                {
                    val userName = viewModel.newUserName.value
                    val userEmail = viewModel.newUserEmail.value
                    // Only the email and name come from the form; the first two arguments are
                    // empty strings and the last is an empty list.
                    val newUser = User(
                        "",
                        "",
                        userEmail,
                        userName,
                        ArrayList()
                    )
                    // The user is added and the list sorted before storeUser, and the snapshot is
                    // taken after sorting, so the new user shows in its sorted place.
                    globalViewModel.users.add(newUser)
                    globalViewModel.sortUsers()
                    globalViewModel.storeUser(newUser)
                    users.value = globalViewModel.users.toList()
                    // Both fields are cleared only after the user is stored, which readies the
                    // form for the next entry.
                    viewModel.newUserEmail.value = ""
                    viewModel.newUserName.value = ""
                }
            }) {
                Text("add")
            }
        }

    }

    // The checks, pickers and detection behind the buttons of the IDE rows. Each sets the row's
    // binary path only when it found one; otherwise the path stays as it is.

    private suspend fun verifyPhpStormPath(viewModel: StateViewModel) = checkBinary(viewModel.pathToPHPStormBinary)

    private suspend fun verifyIntelliJPath(viewModel: StateViewModel) = checkBinary(viewModel.pathToIntelliJBinary)

    private suspend fun webStormPathCheck(viewModel: StateViewModel) = checkBinary(viewModel.pathToWebStormBinary)

    /**
     * Gives the WebStorm button the same "Check binary" label the PHPStorm and IntelliJ rows set
     * inline.
     */
    @Composable
    private fun webStormButtonLabel() {
        Text("Check binary")
    }

    private suspend fun androidStudioPathCheck(viewModel: StateViewModel) = checkBinary(viewModel.pathToAndroidStudioBinary)

    @Composable
    private fun androidStudioButtonLabel() {
        Text("Check binary")
    }

    /**
     * The picker-based actions store any chosen file, whether or not it can be executed.
     */
    private suspend fun rubyMineBinaryPicker(viewModel: StateViewModel) = pickBinary(viewModel.pathToRubyMineBinary)

    private suspend fun pyCharmBinaryPicker(viewModel: StateViewModel) = pickBinary(viewModel.pathToPyCharmBinary)

    private suspend fun rustRoverButtonAction(viewModel: StateViewModel) = pickBinary(viewModel.pathToRustRoverBinary)

    private suspend fun goLandButtonAction(viewModel: StateViewModel) = pickBinary(viewModel.pathToGoLandBinary)

    // Detection looks for the same command names the open buttons fall back to.
    private fun detectCLionBinary(viewModel: StateViewModel) = detectBinary("clion", viewModel.pathToCLionBinary)

    private fun detectRiderBinary(viewModel: StateViewModel) = detectBinary("rider", viewModel.pathToRiderBinary)

    /**
     * The VS Code row searches for a file named code.
     */
    private fun detectVSCodeBinary(viewModel: StateViewModel) = detectBinary("code", viewModel.pathToVSCodeBinary)

    /**
     * Lets the user pick the binary file; cancelling the picker keeps the current path.
     */
    private suspend fun pickBinary(path: MutableState<String?>) {
        // openFilePicker suspends until the dialog closes and returns null on cancel, so let skips
        // the assignment. Otherwise the path of the picked file is stored as given.
        FileKit.openFilePicker(title = "pick binary")?.let { path.value = it.file.path }
    }

    /**
     * Like pickBinary, but a picked file that can't be executed is refused with a message.
     */
    private suspend fun checkBinary(path: MutableState<String?>) {
        // Returns early on cancel, leaving both the path and the message list untouched.
        val file = FileKit.openFilePicker(title = "pick binary")?.file ?: return
        // A picked file that cannot be executed keeps the old path and adds a message naming that
        // file.
        if (file.canExecute()) path.value = file.path else globalViewModel.addMessage("${file.path} is not executable")
    }

    /**
     * Takes the first executable file of that name in the folders on PATH, as a shell would.
     */
    private fun detectBinary(command: String, path: MutableState<String?>) {
        // orEmpty turns an unset PATH into an empty string rather than a null. Each entry is
        // joined with the command name; for example, PATH "/usr/bin:/opt/bin" with "code" tries
        // /usr/bin/code and then /opt/bin/code. Only the bare name is tried, with no file
        // extension added, and isFile skips a directory of that name.
        val binary = System.getenv("PATH").orEmpty().split(File.pathSeparator)
            .map { File(it, command) }
            .firstOrNull { it.isFile && it.canExecute() }
        // When nothing is found, the path stays as it was and the message names the command that
        // was searched for.
        if (null != binary) path.value = binary.path else globalViewModel.addMessage("$command not found on PATH")
    }
}

/**
 * Declared on ColumnScope so it can only be called from column content, such as ValueColumn's
 * block. Each keystroke goes into newUserName, which the add button reads and then clears.
 */
@Composable
internal fun ColumnScope.userNameField(viewModel: StateViewModel) {
    TextField(
        value = viewModel.newUserName.value,
        onValueChange = {
            viewModel.newUserName.value = it
        },
        modifier = Modifier
            .fillMaxWidth(),
        placeholder = {
            Text(
                text = "User name",
            )
        }
    )
}

/**
 * Works like userNameField, but writes newUserEmail, which the add button passes as the new user's
 * email and then clears.
 */
@Composable
internal fun ColumnScope.userEmailField(viewModel: StateViewModel) {
    TextField(
        value = viewModel.newUserEmail.value,
        onValueChange = {
            viewModel.newUserEmail.value = it
        },
        modifier = Modifier
            .fillMaxWidth(),
        placeholder = {
            Text(
                text = "User email address",
            )
        }
    )
}
