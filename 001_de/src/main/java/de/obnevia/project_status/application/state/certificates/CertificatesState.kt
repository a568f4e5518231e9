/*
 * Keeps a list of HTTPS URLs in a JSON config file and shows the TLS certificate status of each
 * URL in a sortable table, with a form for adding more URLs. init() loads the list, adding one
 * entry and writing the file first when the file is missing. It sorts the list by URL and starts a
 * CertificateCheck coroutine on the IO dispatcher for each entry. checkCertificate fills an
 * entry's dates, ok flag and message from the server's X.509 certificate. Every piece of state
 * lives in stateViewModel, and the loading flag decides what show() renders. Adding or removing
 * URLs rewrites the whole file, and adding sets loading to null so that show() runs init() again.
 */
package de.obnevia.project_status.application.state.certificates

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import coil3.compose.AsyncImage
import com.sunnychung.lib.android.composabletable.ux.Table
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.screen.component.AppAlertDialog
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.screen.component.buttonHeight
import de.obnevia.project_status.application.state.StateInterface
import de.obnevia.project_status.application.utility.jsonTool
import java.io.File
import java.net.URL
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.ui.tooling.preview.Preview
import projectstatus.composeapp.generated.resources.Res

class CertificatesState : StateInterface {

    /**
     * Holds the results list, the loading flag, the sort key and direction, the input text and the
     * add messages. The composables read this state and the event handlers change it, so changing
     * loading switches the branch that show() renders.
     */
    internal val stateViewModel = StateViewModel()

    /**
     * Built once, when the object is constructed, so a later change to
     * globalViewModel.pathToConfigDirectory does not move this path.
     */
    var pathToConfigFile: String = globalViewModel.pathToConfigDirectory + "/certs.json"

    @Composable
    @Preview
    override fun show() {
        // loading is three-valued. Null means not initialised: init() runs from composition and
        // sets it to true at once, so a recomposition does not run it again. True shows a
        // placeholder, and false shows the table.
        if (stateViewModel.loading.value == null) {
            Text("setting up...")
            init()
        }
        if (true == stateViewModel.loading.value) {
            Text("loading...")
        }
        if (false == stateViewModel.loading.value) {
            // The weights .7, .1 and .2 add up to 1, so the row gives the table 70 % of its width,
            // an empty spacer 10 % and the add form 20 %.
            Row {
                Column(
                    modifier = Modifier.weight(.7f)
                ) {
                    leftColumn()
                }
                Column(
                    modifier = Modifier.weight(.1f)
                ) {
                    Spacer(
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                Column(
                    modifier = Modifier.weight(.2f)
                ) {
                    rightColumn()
                }
            }
        }
    }

    @Composable
    fun leftColumn(
    ) {
        // Row 0 is a sticky header, which is why rowCount is one more than the number of results.
        // With 3 results the table has 4 rows, and body row r shows results[r - 1]. The six
        // columns are status, url, not before, not after, message and remove.
        Table(
            modifier = Modifier.fillMaxWidth().padding(10.dp),
            rowCount = stateViewModel.results.size + 1,
            columnCount = 6,
            stickyRowCount = 1,
        ) { rowIndex, columnIndex ->

            if (0 == rowIndex) {

                // Header cells 0 to 4 all follow the same pattern. An arrow marks only the active
                // sort key. Clicking the active key flips the direction, while clicking another
                // key selects it in ascending order. Either click then calls sort(), which
                // reorders results in place.
                if (0 == columnIndex) {
                    var text = "ok?"

                    if (SortBy.STATUS == stateViewModel.sortBy.value && true == stateViewModel.sortByAscending.value) {
                        text += " ↑"
                    }
                    if (SortBy.STATUS == stateViewModel.sortBy.value && false == stateViewModel.sortByAscending.value) {
                        text += " ↓"
                    }

                    Text(
                        text = text,
                        modifier = Modifier.clickable {
                            // Example: the list is sorted by URL ascending. One click on "ok?"
                            // gives STATUS ascending, and a second click gives STATUS descending.
                            if (SortBy.STATUS == stateViewModel.sortBy.value) {
                                stateViewModel.sortByAscending.value = !stateViewModel.sortByAscending.value
                            } else {
                                stateViewModel.sortBy.value = SortBy.STATUS
                                stateViewModel.sortByAscending.value = true
                            }

                            sort()
                        }
                    )
                }

                if (1 == columnIndex) {
                    var text = "    url"

                    if (SortBy.URL == stateViewModel.sortBy.value && true == stateViewModel.sortByAscending.value) {
                        text += " ↑"
                    }
                    if (SortBy.URL == stateViewModel.sortBy.value && false == stateViewModel.sortByAscending.value) {
                        text += " ↓"
                    }

                    // Uses the same 400 dp width as the Row in the url body cell below.
                    Text(
                        text = text,
                        modifier = Modifier
                            .width(400.dp)
                            .clickable {
                                if (SortBy.URL == stateViewModel.sortBy.value) {
                                    stateViewModel.sortByAscending.value = !stateViewModel.sortByAscending.value
                                } else {
                                    stateViewModel.sortBy.value = SortBy.URL
                                    stateViewModel.sortByAscending.value = true
                                }

                                sort()
                            }
                    )
                }

                if (2 == columnIndex) {
                    var text = "    not before"

                    if (SortBy.NOT_BEFORE == stateViewModel.sortBy.value && true == stateViewModel.sortByAscending.value) {
                        text += " ↑"
                    }
                    if (SortBy.NOT_BEFORE == stateViewModel.sortBy.value && false == stateViewModel.sortByAscending.value) {
                        text += " ↓"
                    }

                    Text(
                        text = text,
                        modifier = Modifier.clickable {
                            if (SortBy.NOT_BEFORE == stateViewModel.sortBy.value) {
                                stateViewModel.sortByAscending.value = !stateViewModel.sortByAscending.value
                            } else {
                                stateViewModel.sortBy.value = SortBy.NOT_BEFORE
                                stateViewModel.sortByAscending.value = true
                            }

                            sort()
                        }
                    )
                }

                if (3 == columnIndex) {
                    var text = "    not after"

                    if (SortBy.NOT_AFTER == stateViewModel.sortBy.value && true == stateViewModel.sortByAscending.value) {
                        text += " ↑"
                    }
                    if (SortBy.NOT_AFTER == stateViewModel.sortBy.value && false == stateViewModel.sortByAscending.value) {
                        text += " ↓"
                    }

                    Text(
                        text = text,
                        modifier = Modifier.clickable {
                            if (SortBy.NOT_AFTER == stateViewModel.sortBy.value) {
                                stateViewModel.sortByAscending.value = !stateViewModel.sortByAscending.value
                            } else {
                                stateViewModel.sortBy.value = SortBy.NOT_AFTER
                                stateViewModel.sortByAscending.value = true
                            }

                            sort()
                        }
                    )
                }

                if (4 == columnIndex) {
                    var text = "    message"

                    if (SortBy.MESSAGE == stateViewModel.sortBy.value && true == stateViewModel.sortByAscending.value) {
                        text += " ↑"
                    }
                    if (SortBy.MESSAGE == stateViewModel.sortBy.value && false == stateViewModel.sortByAscending.value) {
                        text += " ↓"
                    }

                    Text(
                        text = text,
                        modifier = Modifier.clickable {
                            if (SortBy.MESSAGE == stateViewModel.sortBy.value) {
                                stateViewModel.sortByAscending.value = !stateViewModel.sortByAscending.value
                            } else {
                                stateViewModel.sortBy.value = SortBy.MESSAGE
                                stateViewModel.sortByAscending.value = true
                            }

                            sort()
                        }
                    )
                }

                // The remove header has no click handler, so this column cannot be sorted.
                if (5 == columnIndex) {
                    Text(
                        text = "remove"
                    )
                }
            } else {

                // Subtracting 1 skips the header row. Because rowCount is results.size + 1, the
                // index always lies within the list.
                val certResult = stateViewModel.results[rowIndex - 1]

                if (0 == columnIndex) {
                    // The tick appears only when ok is exactly true. Entries added by init() or by
                    // the add form start with ok = false, so they show the cross until a check
                    // sets ok.
                    if (true == certResult.ok) {
                        Text(text = "✓", color = Color.Green)
                    } else {
                        Text(text = "✗", color = Color.Red)
                    }
                }

                if (1 == columnIndex) {
                    Row(
                        modifier = Modifier
                            .width(400.dp)
                    ) {
                        // The text is fixed at 360 dp on a single line, ellipsised, which leaves
                        // 40 dp of the 400 dp row for the 30 dp browser icon.
                        Text(
                            text = "    " + certResult.url,
                            softWrap = true,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            modifier = Modifier.width(360.dp)
                        )
                        // The click launches OpenCertificateUrl in globalViewModel's scope, not in
                        // a composition scope.
                        AsyncImage(
                            model = Res.getUri("drawable/browser.png"),
                            contentDescription = "logo",
                            modifier = Modifier
                                .height(buttonHeight)
                                .pointerHoverIcon(PointerIcon.Hand)
                                .clickable {
                                    globalViewModel.viewModelScope.launch {
                                        OpenCertificateUrl(certResult)()
                                    }
                                }
                                .width(30.dp)
                                .padding(2.dp)
                                .background(Color.White)
                                .clip(CircleShape)
                        )
                    }
                }

                // After a successful parse this is the text in the "dd. MM. yy, HH:mm" pattern set
                // by checkCertificate. After a parse failure it can still hold the raw Date text.
                if (2 == columnIndex) {
                    Text(
                        text = "    " + certResult.notBefore
                    )
                }

                if (3 == columnIndex) {
                    Text(
                        text = "    " + certResult.notAfter
                    )
                }

                if (4 == columnIndex) {
                    Text(
                        text = "    " + certResult.message
                    )
                }

                if (5 == columnIndex) {

                    // Each remove cell remembers its own flag, so only the row whose button was
                    // pressed opens its dialog.
                    val displayRemoveUrlDialog = remember { mutableStateOf(false) }

                    if (true == displayRemoveUrlDialog.value) {

                        // Confirming removes the row from memory and rewrites the whole config
                        // file from the remaining list. As in sort(), the table is dropped while
                        // loading is true and rebuilt from the shorter list 20 ms later.
                        AppAlertDialog(
                            onDismissRequest = { displayRemoveUrlDialog.value = false },
                            onConfirmation = {
                                stateViewModel.loading.value = true
                                displayRemoveUrlDialog.value = false
                                stateViewModel.results.remove(certResult)
                                storeItems(stateViewModel.results, pathToConfigFile)
                                stateViewModel.viewModelScope.launch {
                                    // The table is composed only while loading is false, so this
                                    // 20 ms pause lets it drop out and then rebuild from the
                                    // shorter list.
                                    delay(20)
                                    stateViewModel.loading.value = false
                                }
                            },
                            dialogTitle = "remove url",
                            dialogText = "Dou you really want to remove \"" + certResult.url + "\"?",
                        )
                    }

                    // Pressing the button only opens the confirmation dialog. The entry is removed
                    // only when the dialog is confirmed.
                    Button(
                        onClick = {
                            displayRemoveUrlDialog.value = true
                        },
                        content = {
                            Text("⛌")
                        }
                    )
                }
            }
        }
    }

    fun directoryExists(
        path: String,
    ): Boolean {
        return File(path).isDirectory
    }

    /**
     * Returns true when the directory already exists. Otherwise it calls File.mkdir, which creates
     * only the last path segment, and throws if the directory is still missing afterwards.
     */
    fun createDirectory(
        path: String,
    ): Boolean {
        if (true == directoryExists(path)) {
            return true
        }

        File(path).mkdir()

        if (false == directoryExists(path)) {
            throw Exception("can not create directory under \"" + path + "\"")
        }

        return true
    }

    fun createFile(
        path: String
    ): Boolean {
        // Returns true without changing anything when anything, even a directory, already exists
        // at the path. Otherwise it creates an empty file, and createNewFile throws an IOException
        // when the parent directory is missing.
        val file = File(path)

        if (true == file.exists()) {
            return true
        }

        file.createNewFile()

        if (false == file.exists()) {
            throw Exception("can not create file under \"" + path + "\"")
        }

        return true
    }

    fun readFile(
        path: String,
    ): String? {
        // Throws when nothing exists at the path. readText never returns null, so the ?.let in
        // loadItems always runs.
        val file = File(path)

        if (false == file.exists()) {
            throw Exception("file not existing under \"" + path + "\"!")
        }

        return file.readText()
    }

    fun fileExists(
        path: String,
    ): Boolean {
        return File(path).exists()
    }

    fun writeFile(
        path: String,
        content: String,
        append: Boolean,
    ): Boolean {
        // There are three paths: create and write, append, or overwrite. Each one reads the file
        // back and throws when the result does not match. A new file is created and written with
        // content, and a read-back other than content throws.
        if (false == fileExists(path)) {

            createFile(path)

            val file = File(path)
            file.writeText(content)

            if (content != file.readText()) {
                throw Exception("can not write file under \"" + path + "\"")
            }

            return true
        }

        // Append mode. Example: the file holds "ab" and content is "c". The read-back must then
        // equal "abc", or an exception is thrown.
        if (true == append) {
            val file = File(path)
            val before = file.readText()
            file.appendText(content)

            if (before + content != file.readText()) {
                throw Exception("can not append to file under \"" + path + "\"")
            }

            return true
        }

        // An existing file with append false is fully replaced, and the read-back must equal
        // content exactly.
        val file = File(path)
        file.writeText(content)

        if (content != file.readText()) {
            throw Exception("can not write file under \"" + path + "\"")
        }

        return true
    }

    fun loadItems(
        pathToConfigFile: String,
    ): List<CertResult> {
        // Decodes the whole file as a list of CertResult and copies it into a new mutable list. A
        // missing file makes readFile throw, and a decoding failure propagates from jsonTool.
        val results: MutableList<CertResult> = mutableListOf()

        readFile(
            path = pathToConfigFile
        )?.let {
            jsonTool.decodeFromString<List<CertResult>>(it)
        }?.onEach {
            results.add(it)
        }

        return results
    }

    fun storeItems(
        items: List<CertResult>,
        pathToConfigFile: String,
    ) {
        // Copies the items into a new list and writes its encoding with append = false, so each
        // call replaces the file with the full current list.
        val elements: MutableList<CertResult> = mutableListOf()

        items.onEach {
            elements.add(it)
        }

        jsonTool.encodeToString<List<CertResult>>(elements).let {
            writeFile(
                path = pathToConfigFile,
                content = it,
                append = false,
            )
        }
    }

    fun checkCertificate(
        item: CertResult,
    ) {
        // Declared outside the try so that the finally block can reach it. This method changes the
        // given item in place and returns nothing.
        var conn: HttpsURLConnection? = null
        try {
            val url = URL(item.url)
            conn = url.openConnection() as HttpsURLConnection
            conn.connect()

            // The chain starts with the server's own certificate, so find picks the first X.509
            // entry. A null array makes !! throw, and the catch handles that too.
            val certs = conn.serverCertificates
            val cert: Certificate? = certs!!.find { it is X509Certificate }
            val serverCert = cert as? X509Certificate

            // These defaults stay in place when the chain has no X.509 certificate.
            item.ok = false
            item.message = "certificate not found"

            serverCert?.let {
                val now = Date()

                // Date.toString gives the English "EEE MMM dd HH:mm:ss zzz yyyy" form in the
                // default time zone. formatterFrom parses that text back, so the dates can be
                // reformatted and turned into epoch seconds.
                item.notBefore = serverCert.notBefore.toString()
                item.notAfter = serverCert.notAfter.toString()

                val formatterFrom: DateTimeFormatter =
                    DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH)
                val formatterTo: DateTimeFormatter =
                    DateTimeFormatter.ofPattern("dd. MM. yy, HH:mm", Locale.GERMAN)

                val notBeforeFixed: ZonedDateTime = ZonedDateTime.parse(item.notBefore, formatterFrom)
                val notAfterFixed: ZonedDateTime = ZonedDateTime.parse(item.notAfter, formatterFrom)

                item.notBefore = notBeforeFixed.format(formatterTo)
                // Prepending the empty string turns the epoch-second Long into its decimal text,
                // which is stored next to the display text.
                item.notBeforeDate = "" + notBeforeFixed.toInstant().epochSecond
                item.notAfter = notAfterFixed.format(formatterTo)
                item.notAfterDate = "" + notAfterFixed.toInstant().epochSecond

                // Assumes success, then the check below overrides it when the current time lies
                // outside the validity window.
                item.ok = true
                item.message = "certificate ok"

                // Example: notAfter is epoch second 1000 and the current time is second 1001.
                // now.after(notAfter) is then true, so ok becomes false with the "expired or not
                // usable now" message.
                if (true == now.after(serverCert.notAfter) || true == now.before(serverCert.notBefore)) {
                    item.ok = false
                    item.message = "certificate expired or not usable now"
                }
            }
        } catch (e: Throwable) {
            // Catches any Throwable, including connection, cast and parse errors. A null message
            // is stored as an empty string. When parsing fails, notBefore and notAfter keep the
            // raw Date text assigned above.
            item.ok = false
            item.message = e.message ?: ""
        } finally {
            // A failed check releases its connection as well.
            conn?.disconnect()
        }
    }

    /**
     * Sets loading to true first so that show() drops the table while the list is reordered in
     * place. Each key sorts ascending, and descending order is the reverse of that result.
     * Example: ascending [a, b, c] becomes [c, b, a]. Lists of zero or one entry skip the
     * comparator, and reversing them changes nothing. After 20 ms loading goes back to false and
     * the table is rebuilt.
     */
    protected fun sort() {
        stateViewModel.loading.value = true

        if (SortBy.STATUS == stateViewModel.sortBy.value) {
            if (stateViewModel.results.size > 1) {
                // sortWith is stable, and SortStatusComparator puts failed checks first in
                // ascending order.
                stateViewModel.results.sortWith(SortStatusComparator())
            }

            if (false == stateViewModel.sortByAscending.value) {
                stateViewModel.results.reverse()
            }
        }

        if (SortBy.URL == stateViewModel.sortBy.value) {
            if (stateViewModel.results.size > 1) {
                stateViewModel.results.sortWith(SortUrlComparator())
            }

            if (false == stateViewModel.sortByAscending.value) {
                stateViewModel.results.reverse()
            }
        }

        if (SortBy.NOT_BEFORE == stateViewModel.sortBy.value) {
            if (stateViewModel.results.size > 1) {
                // The comparison is on notBeforeDate, the epoch seconds, not on the display text.
                stateViewModel.results.sortWith(SortNotBeforeComparator())
            }

            if (false == stateViewModel.sortByAscending.value) {
                stateViewModel.results.reverse()
            }
        }

        if (SortBy.NOT_AFTER == stateViewModel.sortBy.value) {
            if (stateViewModel.results.size > 1) {
                stateViewModel.results.sortWith(SortNotAfterComparator())
            }

            if (false == stateViewModel.sortByAscending.value) {
                stateViewModel.results.reverse()
            }
        }

        if (SortBy.MESSAGE == stateViewModel.sortBy.value) {
            if (stateViewModel.results.size > 1) {
                stateViewModel.results.sortWith(SortMessageComparator())
            }

            if (false == stateViewModel.sortByAscending.value) {
                stateViewModel.results.reverse()
            }
        }

        stateViewModel.viewModelScope.launch {
            delay(20)
            stateViewModel.loading.value = false
        }
    }

    /**
     * Always sorts by URL, whatever sortBy holds. loading becomes false after a fixed 1000 ms and
     * does not wait for the checks, which keep updating their items afterwards.
     */
    fun init() {
        stateViewModel.loading.value = true

        // On a first run the list gets one entry, which is written out so that the file exists and
        // can be loaded below.
        if (false == fileExists(pathToConfigFile)) {
            stateViewModel.results.add(
                CertResult(
                    ok = false,
                    url = "https://google.com"
                )
            )

            storeItems(
                stateViewModel.results,
                pathToConfigFile
            )
        }

        // The file is the source for the list. Clearing stops the entry added above from appearing
        // twice, and when init() runs again after an add, it replaces the in-memory list with what
        // storeItems wrote.
        stateViewModel.results.clear()

        stateViewModel.results.addAll(
            loadItems(pathToConfigFile)
        )

        if (stateViewModel.results.size > 1) {
            stateViewModel.results.sortWith(SortUrlComparator())
        }

        // There is one coroutine per entry, so the checks run concurrently. The inner launch moves
        // each check to Dispatchers.IO, away from the outer scope's dispatcher, for the network
        // work.
        stateViewModel.results.onEach { item ->
            globalViewModel.viewModelScope.launch {
                launch(Dispatchers.IO) {
                    CertificateCheck(this@CertificatesState, item)()
                }
            }
        }

        // Launched in globalViewModel's scope, while sort() and the remove dialog use
        // stateViewModel's scope.
        globalViewModel.viewModelScope.launch {
            delay(1000)
            stateViewModel.loading.value = false
        }
    }

    @Composable
    fun rightColumn() {
        Card {
            Column { // right side
                HeadLine(
                    text = "add new urls to watch",
                )
                Text("will be split by line break, max 200 lines")

                // maxLines and heightIn limit how tall the field grows. The text is split into
                // URLs only when "add" is pressed.
                TextField(
                    modifier = Modifier
                        .heightIn(max = 300.dp),
                    value = stateViewModel.newUrl.value,
                    onValueChange = {
                        stateViewModel.newUrl.value = it
                    },
                    placeholder = { Text("one url per line") },
                    maxLines = 200,
                )

                // The single message clears after 2000 ms. The message lists are not cleared here,
                // so earlier lines stay visible.
                stateViewModel.addErrorMessage.value?.let { it ->
                    globalViewModel.viewModelScope.launch {
                        // Receives this state object and runs whenever composition finds an error
                        // message set.
                        ClearAddErrorMessageAfterDelay(this@CertificatesState)()
                    }

                    for (s in (stateViewModel.addErrorMessages)) {
                        Text(text = s, color = Color.Red)
                    }

                    Text(text = it, color = Color.Red)
                }

                stateViewModel.addSuccessMessage.value?.let { it ->
                    globalViewModel.viewModelScope.launch {
                        // Same pattern as the error message, for the success message.
                        ClearAddSuccessMessageAfterDelay(this@CertificatesState)()
                    }

                    for (s in (stateViewModel.addSuccessMessages)) {
                        Text(text = s, color = Color.Green)
                    }

                    Text(text = it, color = Color.Green)
                }

                // Splits the input on "\n" and handles each line on its own. Afterwards it clears
                // the input, writes the whole list, and sets loading to null. The next show() then
                // calls init(), which reloads the file and checks every entry again, not only the
                // new ones.
                Button(
                    onClick = {
                        stateViewModel.newUrl.value.split("\n")
                            .onEach { part ->
                                var url = part

                                // A plain http scheme is replaced, since only https has a
                                // certificate to check.
                                if (false == url.startsWith("https://")) {
                                    url = "https://${part.removePrefix("http://")}"
                                }

                                if ("https://" == url) {
                                    stateViewModel.addErrorMessage.value = "url can not be empty"
                                    stateViewModel.addErrorMessages.add("url can not be empty")
                                } else {

                                    // The URL is compared as an exact string against the current
                                    // results, including entries added earlier in the same batch.
                                    // Input "a.org\na.org" therefore adds the first line and
                                    // reports the second as existing.
                                    var exists = false

                                    stateViewModel.results.onEach {
                                        if (it.url == url) {
                                            exists = true
                                        }
                                    }

                                    if (true == exists) {
                                        stateViewModel.addErrorMessage.value = "url already exists"
                                        stateViewModel.addErrorMessages.add("url already exists")
                                    } else {
                                        // A new entry starts with ok = false and no dates. It is
                                        // checked when init() runs after loading is set to null.
                                        stateViewModel.results.add(
                                            CertResult(
                                                ok = false,
                                                url = url
                                            )
                                        )
                                        stateViewModel.addSuccessMessage.value = "url ${url} added"
                                        stateViewModel.addSuccessMessages.add("url ${url} added")
                                    }
                                }
                            }
                        stateViewModel.newUrl.value = ""

                        storeItems(
                            stateViewModel.results,
                            pathToConfigFile
                        )

                        stateViewModel.loading.value = null
                    },
                    content = {
                        Text("add")
                    }
                )
            }
        }
    }
}
