/*
 * Shows a watch list of HTTPS URLs with the state of each server's certificate: a sortable table
 * on the left and a form for adding URLs on the right. The list lives in stateViewModel.results,
 * is loaded from and saved as JSON to certs.json in the global config directory, and each entry is
 * checked by its own coroutine. A three-way loading flag decides what show() draws: null runs
 * init(), true shows a loading text and false shows the table. Adding URLs sets it back to null to
 * reload and recheck everything, while sort() and removal wrap their in-place edits with true and
 * then false. The file helpers below confirm every write by reading the file back and throw when
 * the content differs.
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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

/**
 * show() overrides the StateInterface entry point, and leftColumn() and rightColumn() are composed
 * from it; the remaining members are plain functions that work on the same stateViewModel.
 */
class CertificatesState: StateInterface {

    /**
     * All screen state sits in this one instance: the results list, the loading flag, the sort
     * column and direction, the input text and the add messages. Two CertificatesState objects
     * therefore keep separate lists.
     */
    private val stateViewModel: StateViewModel = StateViewModel()
    /**
     * Built once, when the object is created, from the global directory; a later change to
     * pathToConfigDirectory does not reach it unless this var is set again.
     */
    var pathToConfigFile: String = globalViewModel.pathToConfigDirectory + "/certs.json"

    @Preview
    @Composable
    override fun show() {
        // init() is called from composition while loading is null and sets it to true at once, so
        // it runs one time. The add button sets loading back to null, so the next recomposition
        // reloads the file and checks every entry again.
        if (stateViewModel.loading.value == null) {
            Text(text ="setting up...")
            init()
        }

        if (stateViewModel.loading.value == true) {
            Text(text = "loading...")
        }

        if (stateViewModel.loading.value == false) {
            // Weights split the width 0.7 / 0.1 / 0.2, so a 1000 dp wide row gives about 700 dp to
            // the table, 100 dp to an empty gap and 200 dp to the add form.
            Row {
                Column(modifier = Modifier.weight(0.7f)) {
                    this@CertificatesState.leftColumn()
                }
                Column(modifier = Modifier.weight(0.1f)) {
                    Spacer(modifier = Modifier.fillMaxWidth())
                }
                Column(modifier = Modifier.weight(0.2f)) {
                    this@CertificatesState.rightColumn()
                }
            }
        }
    }

    @Composable
    fun leftColumn() {
            // The table has one header row plus one row per result, so an empty list still shows
            // the header. With stickyRowCount = 1 the header stays in place while the rows scroll.
            // The cell lambda runs for each (rowIndex, columnIndex) pair, and row 0 is the header.
            Table(modifier = Modifier.fillMaxWidth().padding(10.dp),
                rowCount = stateViewModel.results.size + 1,
                columnCount = 6,
                stickyRowCount = 1
            ) { rowIndex, columnIndex ->
                if (rowIndex == 0) {
                    // Columns 0 to 4 share one header pattern. An arrow marks the current sort
                    // column and direction. Clicking that column again flips the direction, and
                    // clicking another column selects it in ascending order. sort() then reorders
                    // results in place.
                    if (columnIndex == 0) {
                        var text = "ok?"
                        if (SortBy.STATUS == stateViewModel.sortBy.value && stateViewModel.sortByAscending.value) {
                            text += " ↑"
                        }
                        if (SortBy.STATUS == stateViewModel.sortBy.value && !stateViewModel.sortByAscending.value) {
                            text += " ↓"
                        }
                        Text(text,
                            modifier = Modifier.clickable {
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
                    if (columnIndex == 1) {
                        var text = "    url"
                        if (SortBy.URL == stateViewModel.sortBy.value && stateViewModel.sortByAscending.value) {
                            text += " ↑"
                        }
                        if (SortBy.URL == stateViewModel.sortBy.value && !stateViewModel.sortByAscending.value) {
                            text += " ↓"
                        }
                        Text(text,
                            modifier = Modifier.width(400.dp).clickable {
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
                    if (columnIndex == 2) {
                        var text = "    not before"
                        if (SortBy.NOT_BEFORE == stateViewModel.sortBy.value && stateViewModel.sortByAscending.value) {
                            text += " ↑"
                        }
                        if (SortBy.NOT_BEFORE == stateViewModel.sortBy.value && !stateViewModel.sortByAscending.value) {
                            text += " ↓"
                        }
                        Text(text,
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
                    if (columnIndex == 3) {
                        var text = "    not after"
                        if (SortBy.NOT_AFTER == stateViewModel.sortBy.value && stateViewModel.sortByAscending.value) {
                            text += " ↑"
                        }
                        if (SortBy.NOT_AFTER == stateViewModel.sortBy.value && !stateViewModel.sortByAscending.value) {
                            text += " ↓"
                        }
                        Text(text,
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
                    if (columnIndex == 4) {
                        var text = "    message"
                        if (SortBy.MESSAGE == stateViewModel.sortBy.value && stateViewModel.sortByAscending.value) {
                            text += " ↑"
                        }
                        if (SortBy.MESSAGE == stateViewModel.sortBy.value && !stateViewModel.sortByAscending.value) {
                            text += " ↓"
                        }
                        Text(text,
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
                    // The remove column has no sort key, so its header is plain text.
                    if (columnIndex == 5) {
                        Text("remove")
                    }
                } else {
                    // Data rows are shifted by one because of the header, so table row 3 shows
                    // results[2].
                    val cell = stateViewModel.results[rowIndex - 1]
                    if (columnIndex == 0) {
                        if (cell.ok) {
                            Text("✓", color = Color.Green)
                        } else {
                            Text("✗", color = Color.Red)
                        }
                    }
                    if (columnIndex == 1) {
                            // A 360 dp text plus a 30 dp icon fit inside the 400 dp row. Long URLs
                            // are cut to one line with an ellipsis.
                            Row(modifier = Modifier.width(400.dp)) {
                                Text("    ${cell.url}",
                                    modifier = Modifier.width(360.dp),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // Clicking the icon checks only this entry again. It launches on
                                // globalViewModel's scope without Dispatchers.IO, unlike the
                                // checks that init() starts.
                                AsyncImage(
                                    model = Res.getUri(path = "drawable/browser.png"),
                                    contentDescription = "logo",
                                    modifier = Modifier.height(buttonHeight).pointerHoverIcon(PointerIcon.Hand).clickable(onClick = {
                                        globalViewModel.viewModelScope.launch { checkCertificateCoroutine(cell) }
                                    }).width(30.dp).padding(2.dp).background(Color.White).clip(shape = CircleShape)
                                )
                            }
                    }
                    if (columnIndex == 2) {
                        // These columns show the German-formatted strings set by checkCertificate.
                        // Sorting uses the separate epoch-second fields instead.
                        Text("    ${cell.notBefore}")
                    }
                    if (columnIndex == 3) {
                        Text("    ${cell.notAfter}")
                    }
                    if (columnIndex == 4) {
                        Text("    ${cell.message}")
                    }
                    if (columnIndex == 5) {
                        // remember ties this dialog flag to this cell's place in the composition,
                        // so each data row has its own open/closed state.
                        val displayRemoveUrlDialog = remember { mutableStateOf(false) }
                        if (displayRemoveUrlDialog.value) {
                            // On confirm, the entry that equals cell is removed from the list and
                            // the whole list is written back over the file. The removal happens
                            // between loading true and loading false, and the data is not reloaded
                            // from disk.
                            AppAlertDialog(
                                onDismissRequest = { displayRemoveUrlDialog.value = false },
                                confirmButton = {
                                    stateViewModel.loading.value = true
                                    displayRemoveUrlDialog.value = false
                                    stateViewModel.results.remove(cell)
                                    storeItems(stateViewModel.results, pathToConfigFile)
                                    stateViewModel.loading.value = false
                                },
                                title = "remove url",
                                text = "Dou you really want to remove \"${cell.url}\"?"
                            )
                        }
                        Button(
                            onClick = { displayRemoveUrlDialog.value = true },
                        ) { Text("remove") }
                    }
                }
            }
    }

    @Composable
    fun rightColumn() {
        Card {
            Column {
                HeadLine("add new urls to watch")
                Text("will be split by line break, max 200 lines")
                // newUrl holds the raw text of the input field, one URL per line. It is only read
                // when the add button is clicked.
                val newUrlMutableState = stateViewModel.newUrl
                TextField(
                    value = newUrlMutableState.value,
                    onValueChange = { text -> stateViewModel.newUrl.value = text },
                    modifier = Modifier.heightIn(max=300.dp),
                    placeholder = { Text("one url per line") },
                    maxLines = 200
                )
                // While a message is set, every composition of this block launches
                // addErrorMessageCoroutine with this state. It then shows all collected error
                // texts, followed by the latest one.
                if (stateViewModel.addErrorMessage.value != null) {
                    globalViewModel.viewModelScope.launch { addErrorMessageCoroutine(this@CertificatesState) }
                    for(e in stateViewModel.addErrorMessages) {
                        Text("${e}", color = Color.Red)
                    }
                    Text("${stateViewModel.addErrorMessage.value!!}", color = Color.Red)
                }
                // Works the same way as the error block, using the success coroutine and the green
                // message lists.
                if (stateViewModel.addSuccessMessage.value != null) {
                    globalViewModel.viewModelScope.launch { addSuccessMessageCoroutine(this@CertificatesState) }
                    for(e in stateViewModel.addSuccessMessages) {
                        Text("${e}", color = Color.Green)
                    }
                    Text("${stateViewModel.addSuccessMessage.value!!}", color = Color.Green)
                }
                // The input is split on "\n", and each line is added or rejected on its own.
                // Afterwards the field is cleared, the whole list is saved, and loading is set to
                // null. The next composition then runs init(), which reads the file again and
                // checks every entry.
                Button(onClick = {
                    val urlList = stateViewModel.newUrl.value.split("\n")
                    for(urlWithoutPrefix in urlList) {
                        val url = if (urlWithoutPrefix.startsWith("https://")) urlWithoutPrefix else ("https://" + urlWithoutPrefix.removePrefix("http://"))
                        if ("https://" == url) {
                            stateViewModel.addErrorMessage.value =  "url can not be empty"
                            stateViewModel.addErrorMessages.add("url can not be empty")
                        } else {
                            var exists = false
                            for (result in stateViewModel.results) {
                                if (result.url == url) {
                                    exists = true
                                }
                            }
                            if (exists) {
                                stateViewModel.addErrorMessage.value = "url already exists"
                                stateViewModel.addErrorMessages.add("url already exists")
                            } else {
                                // New entries start with ok = false and no dates until a check
                                // fills them in.
                                stateViewModel.results.add(CertResult(ok = false, url = url))
                                stateViewModel.addSuccessMessage.value = "url ${url} added"
                                stateViewModel.addSuccessMessages.add("url ${url} added")
                            }
                        }
                    }
                    stateViewModel.newUrl.value = ""
                    storeItems(stateViewModel.results, pathToConfigFile)
                    stateViewModel.loading.value = null
                }) { Text("add") }
            }
        }
    }

    /**
     * isDirectory is false both for a missing path and for a path that is a plain file.
     */
    fun directoryExists(path: String): Boolean = File(path).isDirectory

    /**
     * Returns true or throws; it never returns false. mkdir creates only the last part of the
     * path, so a missing parent directory ends in the exception.
     */
    fun createDirectory(path: String): Boolean {
        if (directoryExists(path)) return true
        File(path).mkdir()
        if (!directoryExists(path)) {
            throw Exception("can not create directory under \"${path}\"")
        }
        return true
    }

    /**
     * Returns true if the file already exists or was just created, and throws otherwise.
     * createNewFile itself may throw when the directory does not exist.
     */
    fun createFile(path: String): Boolean {
        val file = File(path)
        if (file.exists()) return true
        file.createNewFile()
        if (!file.exists()) {
            throw Exception("can not create file under \"${path}\"")
        }
        return true
    }

    /**
     * Throws when the file is missing; otherwise the whole content is read with Kotlin's default
     * UTF-8 charset.
     */
    fun readFile(path: String): String? {
        val file = File(path)
        if (!file.exists()) {
            throw Exception("file not existing under \"${path}\"!")
        }
        val content = file.readText()
        return content
    }

    fun fileExists(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }

    /**
     * Returns true or throws. A missing file is created and written whatever append says. An
     * existing file is either overwritten or appended to. Each branch reads the file back and
     * compares: for an append, the new content must equal the old text followed by content.
     */
    fun writeFile(path: String, content: String, append: Boolean): Boolean {
        if (!fileExists(path)) {
            createFile(path)
            val file = File(path)
            file.writeText(content)
            if (content != file.readText()) {
                throw Exception("can not write file under \"${path}\"")
            }
        } else {
            if (append) {
                val file = File(path)
                val before = file.readText()
                file.appendText(content)
                if (before + content != file.readText()) {
                    throw Exception("can not append to file under \"${path}\"")
                }
            } else {
                val file = File(path)
                file.writeText(content)
                if (content != file.readText()) {
                    throw Exception("can not write file under \"${path}\"")
                }
            }
        }
        return true
    }

    /**
     * A missing file makes readFile throw, and JSON that does not decode as a list of CertResult
     * throws from the decoder. Both reach the caller, here init().
     */
    fun loadItems(pathToConfigFile: String): List<CertResult> {
        val res: MutableList<CertResult> = mutableListOf()
        val content = readFile(pathToConfigFile)
        if (content != null) {
            jsonTool.decodeFromString<List<CertResult>>(content).forEach { res.add(it) }
        }
        return res
    }

    /**
     * Encodes a copy of the list taken at call time and then replaces the file content, because
     * append is false. Each add and each removal therefore writes the full list.
     */
    fun storeItems(items: List<CertResult>, pathToConfigFile: String) {
        val copy: List<CertResult> = mutableListOf<CertResult>().apply { addAll(items.toList()) }
        val jsonStr = jsonTool.encodeToString<List<CertResult>>(copy)
        writeFile(pathToConfigFile, jsonStr, false)
    }

    /**
     * Updates the given item in place and never throws: any failure ends in the catch with ok =
     * false. The default HTTPS connection checks the certificate chain and host name while
     * connecting, so a server that fails that check ends here with the exception's message.
     */
    fun checkCertificate(item: CertResult) {
        var conn: HttpsURLConnection? = null
        try {
            val url = URL(item.url)
            conn = url.openConnection() as HttpsURLConnection
            conn.connect()
            val certs = conn.getServerCertificates()
            // Takes the first X509Certificate the connection reports, which for a TLS peer is the
            // server's own certificate, ahead of the chain.
            var cert = certs.find { it is X509Certificate } as? X509Certificate
            // Sets "not found" first, so the item reads not found when there is no X509
            // certificate.
            item.ok = false
            item.message = "certificate not found"
            if (cert != null) {
                val now = Date()
                item.notBefore = cert.notBefore.toString()
                item.notAfter = cert.notAfter.toString()

                // Date.toString() gives English text in the "EEE MMM dd HH:mm:ss z yyyy" form.
                // That text is parsed back to a ZonedDateTime, shown in the German "dd. MM. yy,
                // HH:mm" form, and kept as epoch seconds for sorting. If parsing throws, the raw
                // Date text stays in notBefore and notAfter, and the catch sets ok to false.
                val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH)
                val germanFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd. MM. yy, HH:mm", Locale.GERMAN)
                val notBeforeDate: ZonedDateTime = ZonedDateTime.parse(item.notBefore, formatter)
                val notAfterDate: ZonedDateTime = ZonedDateTime.parse(item.notAfter, formatter)
                item.notBefore = notBeforeDate.format(germanFormatter)
                item.notBeforeDate = notBeforeDate.toInstant().epochSecond.toString()
                item.notAfter = notAfterDate.format(germanFormatter)
                item.notAfterDate = notAfterDate.toInstant().epochSecond.toString()

                item.ok = true
                item.message = "certificate ok"

                // A certificate is ok only when the current time lies between notBefore and
                // notAfter. A certificate that is not yet valid is reported with the same message
                // as an expired one.
                if (now.after(cert.notAfter) || now.before(cert.notBefore)) {
                    item.ok = false
                    item.message = "certificate expired or not usable now"
                }
            }
        } catch (e: Throwable) {
            item.ok = false
            // An exception without a message leaves the message column empty.
            item.message = e.message ?: ""
        } finally {
            // A failed check releases its connection as well.
            conn?.disconnect()
        }
    }

    /**
     * Sorts the shared results list in place using Kotlin's stable sortBy. A descending order is
     * the ascending result reversed, so entries with equal keys also swap places. For status,
     * false sorts before true, so ok values [true, false, true] become [false, true, true] in
     * ascending order.
     */
    protected fun sort() {
        stateViewModel.loading.value = true

        if (SortBy.STATUS == stateViewModel.sortBy.value) {
            stateViewModel.results.sortBy { it.ok }
            if (!stateViewModel.sortByAscending.value) {
                stateViewModel.results.reverse()
            }
        }

        if (SortBy.URL == stateViewModel.sortBy.value) {
            stateViewModel.results.sortBy { it.url }
            if (!stateViewModel.sortByAscending.value) {
                stateViewModel.results.reverse()
            }
        }

        if (SortBy.NOT_BEFORE == stateViewModel.sortBy.value) {
            stateViewModel.results.sortBy { it.notBeforeDate }
            if (!stateViewModel.sortByAscending.value) {
                stateViewModel.results.reverse()
            }
        }

        if (SortBy.NOT_AFTER == stateViewModel.sortBy.value) {
            stateViewModel.results.sortBy { it.notAfterDate }
            if (!stateViewModel.sortByAscending.value) {
                stateViewModel.results.reverse()
            }
        }

        if (SortBy.MESSAGE == stateViewModel.sortBy.value) {
            stateViewModel.results.sortBy { it.message }
            if (!stateViewModel.sortByAscending.value) {
                stateViewModel.results.reverse()
            }
        }

        // loading goes back to false 20 ms after the sort, on the StateViewModel's own scope, so
        // the table is redrawn from the reordered list.
        stateViewModel.viewModelScope.launch {
            delay(20)

            stateViewModel.loading.value = false
        }

    }


    /**
     * If the config file is missing, the list is seeded with one default URL and written to disk.
     * The list is then cleared and loaded from the file, so it always matches the disk, whatever
     * it held before the call.
     */
    fun init() {
        stateViewModel.loading.value = true
        if (!fileExists(pathToConfigFile)) {
            stateViewModel.results.add(CertResult(ok = false, url = "https://google.com"))
            storeItems(stateViewModel.results, pathToConfigFile)
        }
        stateViewModel.results.clear()
        stateViewModel.results.addAll(loadItems(pathToConfigFile))

        // The loaded list is always shown in URL order at first, whatever sort was chosen before
        // the reload.
        stateViewModel.results.sortBy { it.url }

        // Each item gets its own coroutine, so all checks run at the same time and each one
        // changes only its own item.
        stateViewModel.results.forEach { item ->
            globalViewModel.viewModelScope.launch {
                // check on the IO dispatcher
                launch(Dispatchers.IO) { initCertificateCoroutine(this@CertificatesState, item) }
            }
        }
        // The table is shown after one second whether or not the checks have finished. Entries
        // that are still running show their values from before the check.
        globalViewModel.viewModelScope.launch {
            delay(1000)

            stateViewModel.loading.value = false
        }
    }


}
