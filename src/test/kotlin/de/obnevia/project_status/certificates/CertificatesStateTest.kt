/*
 * Tests the certificate screen against local HTTPS servers whose certificates are made for the
 * run. The companion creates the servers and a trust store holding only their certificates. The
 * tests then add, check, reject and remove URLs through the UI, and also check an expired
 * certificate, the sort comparators and the JSON round trip of stored items.
 */
package de.obnevia.project_status.certificates

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import de.obnevia.project_status.application.state.certificates.*
import de.obnevia.project_status.globalViewModel
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.test.assertEquals

class CertificatesStateTest {
    companion object {
        private const val PASS = "secret"
        private lateinit var home: File
        private val servers = mutableListOf<HttpsServer>()
        private val trusted = KeyStore.getInstance("PKCS12").apply { load(null) }

        /** A local HTTPS server with a self-signed certificate for localhost, made by keytool. */
        private fun serve(name: String, vararg validity: String): Pair<Int, X509Certificate> {
            val store = File(home, "$name.p12")
            // waitFor blocks until keytool has written the key store, which the next line reads.
            ProcessBuilder(
                File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", name,
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", *validity,
                "-keystore", store.path, "-storetype", "PKCS12", "-storepass", PASS
            ).start().waitFor()
            val keyStore = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, PASS.toCharArray()) } }
            val keys = KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, PASS.toCharArray()) }
            // Port 0 lets the system pick a free port; serve returns the port it picked.
            val server = HttpsServer.create(InetSocketAddress("localhost", 0), 0)
            server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
            server.start()
            servers.add(server)
            // Each certificate is stored under its own alias, so the two servers' certificates do
            // not overwrite each other.
            trusted.setCertificateEntry(name, keyStore.getCertificate(name))
            return server.address.port to keyStore.getCertificate(name) as X509Certificate
        }

        private lateinit var ok: Pair<Int, X509Certificate>
        private lateinit var expired: Pair<Int, X509Certificate>

        @JvmStatic
        @BeforeAll
        fun setUp() {
            home = Files.createTempDirectory("home").toFile()
            System.setProperty("user.home", home.path)
            ok = serve("ok", "-validity", "30")
            // The validity starts three days back and lasts one day, so this certificate ended two
            // days ago.
            expired = serve("expired", "-startdate", "-3d", "-validity", "1")
            // The trust manager is built only after both serve calls, so the store it reads holds
            // both certificates.
            val trust = TrustManagerFactory.getInstance("PKIX").apply { init(trusted) }
            // From here on, connections made through HttpsURLConnection trust only the
            // certificates in that store.
            HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        }

        @JvmStatic
        @AfterAll
        fun tearDown() = servers.forEach { it.stop(0) }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun addedUrlsAreStoredCheckedNotAddedTwiceAndRemoved() = runDesktopComposeUiTest(1600, 1000) {
        File(globalViewModel.pathToConfigDirectory).mkdirs()
        File(globalViewModel.pathToConfigDirectory, "certs.json").writeText("[]")
        // The socket is closed as soon as its port is read, so nothing listens there and the check
        // gets a refused connection.
        val closedPort = ServerSocket(0).use { it.localPort }
        val state = CertificatesState()
        setContent { state.show() }
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("add").fetchSemanticsNodes().isNotEmpty() }

        onNode(hasSetTextAction()).performTextInput("localhost:${ok.first}\nhttps://localhost:$closedPort")
        onNodeWithText("add").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("certificate ok", substring = true).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Connection refused", substring = true).assertExists()
        val notAfter = ok.second.notAfter.toInstant().atZone(ZoneId.systemDefault())
        // The expiry appears in the system zone with the German day-first pattern, so the test
        // formats the certificate's end date the same way.
        onNodeWithText(DateTimeFormatter.ofPattern("dd. MM. yy, HH:mm", Locale.GERMAN).format(notAfter), substring = true).assertExists()
        assertEquals(
            listOf("https://localhost:${ok.first}", "https://localhost:$closedPort"),
            state.loadItems(state.pathToConfigFile).map { it.url }
        )

        // a plain http scheme becomes https, so this is the first url again
        onNode(hasSetTextAction()).performTextInput("http://localhost:${ok.first}")
        onNodeWithText("add").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("url already exists").fetchSemanticsNodes().isNotEmpty() }
        // The rejected URL is not written, so the file still holds two entries.
        assertEquals(2, state.loadItems(state.pathToConfigFile).size)

        // The last ⛌ starts a removal, and "Ok" confirms it; afterwards one row and one stored
        // item remain.
        onAllNodesWithText("⛌").onLast().performClick()
        onNodeWithText("Ok").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("⛌").fetchSemanticsNodes().size == 1 }
        assertEquals(1, state.loadItems(state.pathToConfigFile).size)
    }

    @Test
    fun anExpiredCertificateIsNotOk() {
        // The item starts as ok, so the check has to set it to false; checkCertificate changes
        // this item itself.
        val item = CertResult(ok = true, url = "https://localhost:${expired.first}")
        CertificatesState().checkCertificate(item)
        assertEquals(false to "certificate expired or not usable now", item.ok to item.message)
    }

    @Test
    fun comparatorsPutTheFirstBeforeTheSecond() {
        // The test expects first to sort before second under every comparator. First has ok false,
        // url a, the smaller date strings, and a message that starts with "C", which comes before
        // "c" in plain character order.
        val first = CertResult(false, "https://a.example", "Connection refused", notBeforeDate = "1600000000", notAfterDate = "1700000000")
        val second = CertResult(true, "https://b.example", "certificate ok", notBeforeDate = "1650000000", notAfterDate = "1750000000")
        listOf(
            SortStatusComparator(), SortUrlComparator(),
            SortNotBeforeComparator(), SortNotAfterComparator(), SortMessageComparator()
        ).forEach { assertEquals(listOf(first, second), listOf(second, first).sortedWith(it), it.javaClass.simpleName) }
    }

    @Test
    fun storedItemsLoadBackAndAbsentFieldsDefault() {
        val state = CertificatesState()
        val file = File(home, "certs-test.json")
        val item = CertResult(true, "https://a.example", "certificate ok", "01. 01. 26, 00:00", "1767225600", "31. 01. 26, 00:00", "1769817600")
        state.storeItems(listOf(item), file.path)
        assertEquals(listOf(item), state.loadItems(file.path))
        // Only ok and url are written, so for the equality to hold, every other field must come
        // back with the constructor default.
        file.writeText("""[{"ok": false, "url": "https://b.example"}]""")
        assertEquals(listOf(CertResult(false, "https://b.example")), state.loadItems(file.path))
    }
}
