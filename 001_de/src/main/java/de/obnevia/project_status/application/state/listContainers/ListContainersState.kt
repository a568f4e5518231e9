/*
 * Builds a two-column Compose screen for the local Docker engine. The left column lists containers
 * with a search field, prune buttons and per-container actions; the right column shows engine
 * counters, image names and port bindings filtered by a second search term. loadContainers runs
 * docker CLI commands through CommonBridge on the IO dispatcher, decodes their JSON output and
 * fills the lists held in stateViewModel. The composables only read that state, so each change to
 * it recomposes the columns. While stateViewModel.loading is true, both columns show only a
 * loading text; loadContainers clears that flag when it ends.
 */
package de.obnevia.project_status.application.state.listContainers

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.model.DockerInformation
import de.obnevia.project_status.application.model.PortBound
import de.obnevia.project_status.application.screen.component.AppAlertDialog
import de.obnevia.project_status.application.screen.component.AppCard
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.openUrl
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.utility.DockerPortsExtractor
import de.obnevia.project_status.application.utility.jsonTool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Screen state that lists containers on the left and shows the docker information, images and
 * exposed ports on the right. All data and search terms come from stateViewModel, whose scope runs
 * every container action started from this list.
 */
class ListContainersState : StateInterface {

    /**
     * Holds every list, search term, dialog flag and the loading flag this screen reads. It is
     * created once per ListContainersState object, so its contents outlast recompositions of
     * show().
     */
    val stateViewModel = StateViewModel()

    /**
     * Composes the screen from stateViewModel's current contents and starts a load that fills it.
     */
    @Composable
    @Preview
    override fun show() {

        // The layout is composed before the effect below runs, so the first frame shows whatever
        // stateViewModel already holds.
        listContainers()

        // Keyed to this state's view model, the load runs once when show() enters composition,
        // not on every recomposition, and again for a new state shown in the same place.
        LaunchedEffect(stateViewModel) {
            // The effect's own scope is passed in, so the IO job started in it is cancelled when
            // show() leaves composition.
            loadContainers(this)
        }
    }

    /**
     * Refills the view model from the docker CLI: engine info first, then one entry per container
     * with its IP and port bindings. The work runs in a new coroutine on Dispatchers.IO in the
     * given scope, so this call returns at once and the caller does not wait for the data.
     */
    fun loadContainers(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {

                // A null or empty result leaves the previous dockerInformation in place, so the
                // right column keeps the older counters rather than going blank.
                val info = CommonBridge.runCommand("docker info --format json")
                if (info != null && "" != info) {
                    stateViewModel.dockerInformation = jsonTool.decodeFromString<DockerInformation>(info)
                }

                // The three lists are emptied after the info call and before the container
                // listing. Null or empty docker ps output therefore leaves them empty rather than
                // holding the previous load's entries.
                stateViewModel.containers.clear()
                stateViewModel.images.clear()
                stateViewModel.portInformation.clear()

                // The -a flag lists stopped containers too. Without it, no container would have
                // the exited state that offers Start and Remove.
                val containers = CommonBridge.runCommand("docker ps -a --format json")
                if (containers != null && "" != containers) {

                    // one JSON object per line
                    val dockerPsEntries: List<String> = containers.split("\n")

                    // Blank parts are skipped before decoding. For example, output "a\nb\n" for
                    // two containers splits into three parts, and the last, empty one is dropped.
                    for (dockerPs in dockerPsEntries) {
                        if ("" == dockerPs.trim()) {
                            continue
                        }
                        val container = jsonTool.decodeFromString<DockerContainer>(dockerPs)
                        val image = container.image
                        // Each time an image is added, the list is sorted and de-duplicated, so
                        // images stays sorted with one entry per name. For example, containers on
                        // b, a and b leave [a, b].
                        if (image != null) {
                            stateViewModel.images.add(image)
                            stateViewModel.images.sort()
                            val uniqueImages = stateViewModel.images.distinct()
                            stateViewModel.images.clear()
                            stateViewModel.images.addAll(uniqueImages)
                        }
                        // The template prints the IPAddress of every attached network back to back
                        // with no separator. A container on two networks therefore gets both
                        // addresses joined into one string, and one on no network gets an empty
                        // string.
                        val containerIp = CommonBridge.runCommand("docker inspect --format '{{range .NetworkSettings.Networks}}{{.IPAddress}}{{end}}' ${container.ID}")
                        // Trimming removes the trailing newline. An empty result is then stored as
                        // null, so containerEntry can hide the IP line with a null check alone.
                        container.IP = containerIp?.trim()
                        if ("" == container.IP) {
                            container.IP = null
                        }
                        stateViewModel.containers.add(container)
                        // The list is re-sorted by image after every add, so it is in image order
                        // when the loop ends. sortBy is stable, so containers with the same image
                        // keep their docker ps order, and containers without an image come first.
                        stateViewModel.containers.sortBy { it.image }
                        container.ports?.let {
                            // Bindings are built from the ports value and the container, and
                            // collected across all containers for the right-hand port list.
                            stateViewModel.portInformation.addAll(DockerPortsExtractor.get(it, container))
                        }
                    }
                }

                // publicPort is a string here, so the order is textual: "10000" sorts before
                // "8080", and bindings without a public port come first.
                stateViewModel.portInformation.sortBy { it.publicPort }

            // Reached whether or not docker returned containers. Both columns swap their loading
            // text for the lists on the next recomposition.
            stateViewModel.loading = false
        }
    }

    /**
     * Splits the width 60 to 40 between the container column and the information column. Each
     * column checks loading on its own.
     */
    @Composable
    fun listContainers() {
        Row(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.weight(0.6f).padding(10.dp)) {
                if (stateViewModel.loading) {
                    Text(text = "loading...")
                } else {
                    // The toolbar has a fixed height of 100 dp. Its buttons and search field take
                    // the row's height through fillMaxRowHeight, and wrap onto a new line when the
                    // column is too narrow.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth().height(100.dp).padding(end = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalArrangement = Arrangement.Center
                    ) {

                        // Setting loading first replaces this toolbar with the loading text, so
                        // refresh cannot be pressed again until loading is false again.
                        Button(
                            modifier = Modifier.fillMaxRowHeight().fillMaxHeight().pointerHoverIcon(PointerIcon.Hand),
                            onClick = {
                                stateViewModel.loading = true

                                stateViewModel.viewModelScope.launch {
                                    // The reload runs in its own IO coroutine.
                                    reloadContainers(this)
                                }
                            }) {
                            Text("refresh...")
                        }

                        listContainersFlowContent()
                    }

                    // Fills the column height left below the fixed-height toolbar, so the lazy
                    // list gets a bounded area to scroll in.
                    Box(modifier = Modifier.fillMaxSize().padding(end = 12.dp, bottom = 12.dp)) {
                        Box(modifier = Modifier) {
                            // The list and its scrollbar share this one state, so the thumb
                            // follows the list's scroll position.
                            val state = rememberLazyListState()
                            LazyColumn(
                                modifier = Modifier.fillMaxWidth(),
                                state = state
                            ) {
                                // containerList reads containersSearchTerm while building the
                                // items, so each edit of the search field refilters the cards.
                                containerList(this)
                            }

                            VerticalScrollbar(
                                adapter = rememberScrollbarAdapter(state),
                                modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight()
                            )
                        }

                    }
                }
            }
            Column(modifier = Modifier.weight(0.4f).padding(10.dp)) {
                if (stateViewModel.loading) {
                    Text(text = "loading...")
                } else {
                    // With no decoded engine information, the search field, images and port
                    // bindings are all hidden, not just the counters.
                    if (stateViewModel.dockerInformation == null) {
                        Text(text = "no docker information available")
                    } else {

                        Row(modifier = Modifier) {
                            Column(modifier = Modifier.weight(0.4f)) {
                                HeadLine("stats and ports")
                            }

                            Column(modifier = Modifier.weight(0.6f)) {
                                // Each edit goes to portSearchTerm through portSearchChanged. The
                                // port cards below are filtered from it on the next composition.
                                TextField(
                                    enabled = !stateViewModel.loading,
                                    value = stateViewModel.portSearchTerm,
                                    placeholder = {
                                        Text("search exposed ports, networks or containers")
                                    },
                                    onValueChange = {
                                        portSearchChanged(it)
                                    }
                                )
                            }

                        }

                        // let gives the card a non-null local, since the nullable property is read
                        // again after the check above.
                        stateViewModel.dockerInformation?.let { dockerInformation ->

                            Box(modifier = Modifier.fillMaxSize().padding(10.dp)) {
                                Box(modifier = Modifier.fillMaxSize().padding(end = 12.dp, bottom = 12.dp)) {
                                    val state = rememberLazyListState()

                                    // The info card, the image headline and cards, and the port
                                    // headline and cards share one lazy list, so they scroll
                                    // together under a single scrollbar.
                                    LazyColumn(state = state) {
                                        item {
                                            informationItem(dockerInformation)
                                        }

                                        item {
                                            HeadLine("images")
                                        }

                                        // Each image gets its own lazy item, so long image lists are
                                        // composed only as they scroll into view. Images are listed
                                        // in full and are not narrowed by the port search term.
                                        stateViewModel.images.forEach { image ->
                                            item {
                                                AppCard {
                                                    Column(
                                                        verticalArrangement = Arrangement.Top,
                                                        horizontalAlignment = Alignment.Start,
                                                    ) {
                                                        SelectionContainer {
                                                            Text(
                                                                image
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        item {
                                            HeadLine("exposed ports")
                                        }

                                        // The term is matched as a case-sensitive substring. With
                                        // term "80", a binding whose publicPort is "8080" is
                                        // shown, while one with "443" is shown only if its
                                        // container or networks text contains "80". A null field
                                        // never matches; an empty term shows every binding.
                                        stateViewModel.portInformation.forEach { portBound ->
                                            // show the binding when the search term is empty or found in port, container or networks
                                            var addPort = false

                                            if(stateViewModel.portSearchTerm == "")
                                                addPort = true

                                            portBound.publicPort?.contains(stateViewModel.portSearchTerm)?.let {
                                                addPort = addPort || it
                                            }
                                            portBound.container?.contains(stateViewModel.portSearchTerm)?.let {
                                                addPort = addPort || it
                                            }
                                            portBound.networks?.contains(stateViewModel.portSearchTerm)?.let {
                                                addPort = addPort || it
                                            }

                                            // Each matching binding gets its own item. The spacer
                                            // inside the item puts 20 dp above each card.
                                            if(addPort) {
                                                item {
                                                    Spacer(Modifier.size(20.dp))
                                                    AppCard {
                                                        Column(
                                                            verticalArrangement = Arrangement.Top,
                                                            horizontalAlignment = Alignment.Start
                                                        ) {
                                                            FlowRow {
                                                                // String concatenation prints a missing port as the
                                                                // text null.
                                                                Text("publicPort: " + portBound.publicPort + " on container: ")
                                                                Text(
                                                                    "${portBound.container}",
                                                                    fontWeight = FontWeight.ExtraBold,
                                                                )
                                                            }
                                                            FlowRow {
                                                                Text("internalPort: " + portBound.internalPort + " on container: ")
                                                                Text(
                                                                    "${portBound.container}",
                                                                    fontWeight = FontWeight.ExtraBold,
                                                                )
                                                            }
                                                            // Only a bound port has an external port to show and open.
                                                            if (portBound.publicPort != null) {
                                                                // Besides the texts, portBoundText calls openUrl for
                                                                // the public port on localhost.
                                                                FlowRow { portBoundText(portBound) }
                                                            }
                                                            Text("networks: " + portBound.networks)
                                                            Text("raw: " + portBound.raw)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    VerticalScrollbar(
                                        adapter = rememberScrollbarAdapter(state),
                                        modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight()
                                    )
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    // Controls in the flow row above the container list: action button, search field and image pruning.
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun FlowRowScope.listContainersFlowContent() {

        // Both prune buttons share the result dialog. It lives in the view model, so it is still
        // open with the result after the reload that hides these controls while loading.
        val openPruneDialog: MutableState<Boolean> = stateViewModel.pruneDialogOpen

        // The prune result text is held in the view model as well. The dialog below shows whatever
        // it currently holds.
        val response: MutableState<String> = stateViewModel.pruneResponse

        // Opens the dialog and sets loading inside the same click, so the toolbar gives way to the
        // loading text as soon as the screen recomposes.
        Button(
            onClick = {
                openPruneDialog.value = true
                stateViewModel.loading = true
                stateViewModel.viewModelScope.launch {
                    // The reload waits until the prune has finished.
                    coroutineScope { pruneSystem(response) }
                    // this is the launched coroutine's scope. It is handed to reloadContainers
                    // only after coroutineScope has returned.
                    reloadContainers(this)
                }
            },
            modifier = Modifier
                .fillMaxRowHeight()
                .fillMaxHeight()
                .pointerHoverIcon(PointerIcon.Hand)
                ,
            enabled = true,
        ){
            Text("prune")
        }


        // Only writes containersSearchTerm. containerList reads it while building the lazy list,
        // so the cards are filtered as the user types.
        TextField(
            value = stateViewModel.containersSearchTerm,
            onValueChange = { stateViewModel.containersSearchTerm = it },
            modifier = Modifier
                .fillMaxRowHeight()
                .fillMaxHeight()
                ,
            enabled = !stateViewModel.loading,
            placeholder = { Text("search") },
        )

        // Dismiss and confirm both only close the dialog. The response text stays in the view
        // model until a prune writes a new one.
        if(openPruneDialog.value)
        {
            AppAlertDialog(
                onDismissRequest = {
                    openPruneDialog.value =
                        false
                },
                onConfirmation = {
                    openPruneDialog.value =
                        false
                },
                dialogTitle = "prune result",
                dialogText = response.value,
            )
        }


        // Unlike the prune button, this one sets loading only after pruneImages returns. The list
        // stays visible meanwhile, and the dialog shows "..." until the result arrives; the reload
        // then refreshes the image list.
        Button(
            onClick = {
                openPruneDialog.value = true
                response.value = "..."
                stateViewModel.viewModelScope.launch {
                    // The returned text replaces the "..." placeholder in the open dialog.
                    response.value = stateViewModel.pruneImages()
                    stateViewModel.loading = true
                    reloadContainers(this)
                }
            },
            modifier = Modifier
                .fillMaxRowHeight()
                .fillMaxHeight()
                .pointerHoverIcon(PointerIcon.Hand)
            ,
            enabled = true,
        ){
            Text("prune images")
        }
    }

    // Draws a single container entry with its name, state, IP, ports and action buttons.
    @Composable
    private fun FlowRowScope.containerEntry(container: DockerContainer, listState: ListContainersState) {
        // Printed with toString, so a container without names shows the text null.
        Text(container.names.toString(), color = Color.Black, fontWeight = FontWeight.ExtraBold)
        // The logs dialog flag and text are remembered per entry, so each card has its own dialog.
        // Both are lost when the lazy list disposes the item.
        val (openLogsDialog, setOpenLogsDialog) = remember { mutableStateOf(false) }
        val logs = remember { mutableStateOf("") }
        if (openLogsDialog) {
            // The close lambdas are remembered, so AppAlertDialog gets the same instances on every
            // recomposition.
            val onCloseRequest: () -> Unit = remember { {setOpenLogsDialog(false)}}
            val onConfirmation: () -> Unit = remember { {setOpenLogsDialog(false)}}
            AppAlertDialog(onCloseRequest, onConfirmation, "logs for ${container.names}", logs.value)
        }
        // Keyed on listState and container, the handler is built once per container object. A new
        // DockerContainer from a reload gets a fresh handler.
        Button(
            onClick = remember(listState, container) {
                {
                setOpenLogsDialog(true)
                // Shows a placeholder in the dialog until fetchLogs replaces it with the fetched
                // text.
                logs.value = "loading"
                // Runs in the view model's scope rather than a composition scope, so closing the
                // dialog or scrolling the entry away does not cancel the fetch.
                listState.stateViewModel.viewModelScope.launch {
                    fetchLogs(logs, container)
                }
            }},
            modifier = Modifier
                .fillMaxRowHeight()
                .fillMaxHeight()
                .pointerHoverIcon(PointerIcon.Hand)
        ) { Text("logs") }
        Text(" (state: ${container.state})")
        // One flag is shared by the two buttons of each state, and the flag goes to the action,
        // so both buttons are enabled or disabled together.
        val isEnabled = remember { mutableStateOf(true) }
        // Only the state strings "running" and "exited" get action buttons; any other state shows
        // none.
        if ("running" == container.state) {
            Button(
                onClick = remember(listState, container) {
                    {
                    listState.stateViewModel.viewModelScope.launch {
                        stopContainer(isEnabled, container, listState)
                    }
                }},
                enabled = isEnabled.value
            ) { Text("STOP") }

            Button(
                onClick = remember(listState, container) {
                    {
                    listState.stateViewModel.viewModelScope.launch {
                        restartContainer(isEnabled, container, listState)
                    }
                }},
                enabled = isEnabled.value
            ) { Text("Restart") }
        }
        // Start and Remove are offered only for exited containers.
        if ("exited" == container.state) {
            Button(
                onClick = remember(listState, container) {
                    {
                    listState.stateViewModel.viewModelScope.launch {
                        launchStartContainer(isEnabled, container, listState)
                    }
                }},
                enabled = isEnabled.value
            ) { Text("Start") }

            Button(
                onClick = remember(listState, container) {
                    {
                    listState.stateViewModel.viewModelScope.launch {
                        launchRemoveContainer(isEnabled, container, listState)
                    }
                }},
                enabled = isEnabled.value
            ) { Text("Remove") }
        }
        val ip = container.IP
        // IP is null when docker inspect printed nothing for the container, and then no IP line is
        // shown.
        if(ip != null) {
            Text("IP: __${ip}__")
        }
        val ports = container.ports
        if(ports != null) {
            // The bindings are recomputed from the ports value on each composition, rather than
            // read from portInformation.
            val portResults = DockerPortsExtractor.get(ports, container)
            for (portResult in portResults) {
                // The internal port is shown only when publicPort is null or empty. A non-null
                // publicPort also gets its number and a link to that port on localhost.
                if(null != portResult.publicPort && "" != portResult.publicPort) {
                } else if(null != portResult.internalPort) {
                    Text("internal port: ${portResult.internalPort}")
                }
                if(null != portResult.publicPort) {
                    Text("public port: ${portResult.publicPort}")
                    openUrl("http://localhost:${portResult.publicPort}")
                }
            }
        }
        Text("Status: ${container.status}")
        Text("Running for: ${container.runningFor}")
    }

    // Draws one container; the expanded form lays out all details in flow rows. The entry with
    // the action buttons follows in both forms.
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun ContainerRow(
        interactionSource: MutableInteractionSource,
        isHovered: State<Boolean>,
        expanded: MutableState<Boolean>,
        container: DockerContainer,
    ) {
        // The background follows the hover state collected from the same interactionSource passed
        // to hoverable, so the row turns light gray while the pointer is over it.
        Column(
            modifier = Modifier
                .background(if (isHovered.value) Color.LightGray else Color.White)
                .hoverable(interactionSource = interactionSource)
                .padding(10.dp)
                .fillMaxWidth(1f),

            ) {
            // expanded is toggled by the card's click handler in containerItem. The expanded form
            // prints nullable fields directly, so missing values read as null. The collapsed form
            // shows empty text for a missing name or status.
            if (expanded.value) {
                FlowRow(
                    modifier = Modifier.padding(end = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    content = {
                        Text(
                            "${container.names}",
                            color = Color.Black,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text(" (${container.state})")
                        Text("Status: ${container.status}")
                        Text("Running for: ${container.runningFor}")
                    })
                FlowRow(
                    modifier = Modifier.padding(end = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    content = {
                        Text("Image: ${container.image}")
                        Text("ID: ${container.ID}")
                        Text("created: ${container.createdAt}")
                    }
                )
                FlowRow(
                    modifier = Modifier.padding(end = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    content = {
                        Text("IP: ${container.IP}")
                        Text("Ports: ${container.ports}")
                        Text("Networks: ${container.networks}")
                    }
                )
                Text("Command: ${container.command}")
                Text("Mounts: ${container.mounts}")
                Text("LocalVolumes: ${container.localVolumes}")

            } else {
                FlowRow(
                    modifier = Modifier.padding(end = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    content = {
                        container.apply {
                            Text(names ?: "")
                            Text("($state)")
                            Text(status ?: "")
                        }
                    })
            }
            // this@ListContainersState is passed so the entry's buttons can reach stateViewModel
            // and the container actions.
            FlowRow(
                modifier = Modifier.padding(end = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                content = {
                    containerEntry(container, this@ListContainersState)
                })
        }
    }

    /**
     * Keeps the card's expanded flag and hover source in remember, so they survive recompositions
     * of this item but reset when the lazy list disposes it. A click on the card toggles between
     * the compact and the full view.
     */
    @Composable
    private fun containerItem(container: DockerContainer) {
        val expanded = remember { mutableStateOf(false) }

        val interactionSource = remember { MutableInteractionSource() }
        // Turns the hover interactions into a State that ContainerRow reads for its background.
        val isHovered = interactionSource.collectIsHoveredAsState()

        AppCard(
            modifier = Modifier.clickable { expanded.value = !expanded.value },
            content = {
                ContainerRow(
                    interactionSource,
                    isHovered,
                    expanded,
                    container
                )
            })
        // The spacer sits inside the lazy item after each card, so consecutive cards are 20 dp
        // apart.
        Spacer(modifier = Modifier.size(20.dp))
    }


    /**
     * Runs inside the LazyColumn content lambda and adds one item per matching container. A
     * container is kept when the term is empty, when its names or image contain the term as a
     * case-sensitive substring, or when its ports contain it. Null fields never match. For
     * example, with term "db", a container named web on image postgres is dropped, while one on
     * image mydb:1 is kept.
     */
    private fun containerList(scope: LazyListScope) {
        val filtered =
            stateViewModel.containers.filter { container ->
                var take = "" == stateViewModel.containersSearchTerm

                container.names?.let {
                    if (it.contains(stateViewModel.containersSearchTerm)) {
                        take = true
                    }
                }
                container.ports?.let {
                    if (it.contains(stateViewModel.containersSearchTerm)) {
                        take = true
                    }
                }
                container.image?.let {
                    if (it.contains(stateViewModel.containersSearchTerm)) {
                        take = true
                    }
                }
                take
            }

        // Filtering finishes before any item is added. Items follow the image order that
        // loadContainers gave the containers list.
        filtered.forEach { container ->
            scope.item {
                containerItem(container)
            }
        }
    }

    /**
     * Called from the port search field's onValueChange. The port cards read the new term on the
     * next composition.
     */
    private fun portSearchChanged(s: String) {
        stateViewModel.portSearchTerm = s
    }

    /**
     * Wraps the engine counters in a card, which is the first item of the right-hand list.
     */
    @Composable
    private fun informationItem(
        info: DockerInformation
    ) {
        AppCard(
            content = {
                informationFlow(info)
            })
    }

    @Composable
    private fun informationFlow(
        info: DockerInformation
    ) {
        // Prints the four container counters of the decoded docker info. The leading commas are
        // part of each text, since FlowRow only adds spacing between items.
        FlowRow(
            modifier = Modifier.padding(end = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text("containers: ${info.containers}")

            Text(", running: ${info.containersRunning}")

            Text(", paused: ${info.containersPaused}")

            Text(", stopped: ${info.containersStopped}")
        }

    }

    @Composable
    private fun nameText(name: String) {
        Text("${name}")
    }

    /**
     * Emits its texts into the caller's FlowRow: the public port, the bound address, the IPv6
     * flag, then a link through openUrl to the port on localhost. For example, a reachable binding
     * on port "8080" reads 8080(PUBLIC!) in bold.
     */
    @Composable
    private fun portBoundText(portBound: PortBound) {

        Text("external port: ")
        Text("${portBound.publicPort}${if (portBound.publicPortExternalReachable) "(PUBLIC!) " else ""}", fontWeight = FontWeight.ExtraBold)
        Text(" bound to: ")
        Text("${portBound.boundTo}", fontWeight = FontWeight.ExtraBold)
        Text(" (IPV6: ${portBound.isIPV6})")
        openUrl("http://localhost:${portBound.publicPort}")
    }
}
