/*
 * Fetches a remote versions file in the background and publishes the result through the Compose
 * state holders passed in. Invoking the instance launches an IO coroutine in the global view
 * model's scope and returns at once, so latestVersion and updateAvailable change later. The
 * platform string selects which version list is read, and its first entry is compared with
 * currentVersion.
 */
package de.obnevia.project_status.application.state.debug

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import de.obnevia.project_status.globalViewModel
import de.obnevia.project_status.application.utility.LogLevel
import de.obnevia.project_status.application.utility.Logger
import io.github.z4kn4fein.semver.toVersion
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class CheckForUpdate(
    private val currentPlatform: MutableState<String>,
    private val latestVersion: MutableState<String?>,
    private var currentVersion: String?,
    private val updateAvailable: MutableState<Boolean>
) {

    operator fun invoke() {
        globalViewModel.viewModelScope.launch(Dispatchers.IO) {
            // A new client is made for each call and closed at the end, whether or not the request
            // fails.
            val client = HttpClient(CIO)
            // A failed request or an unreadable versions.json is logged; the screen then shows no
            // notice.
            try {
                val response: HttpResponse =
                    client.get("https://updates.example/versions.json")
                val body = response.bodyAsText()

                val json = Json
                val versionData = json.decodeFromString<DebugState.VersionInfo>(body)

                println(versionData)

                // Get the latest version for the current platform
                val versionList = if (currentPlatform.value == "windows") versionData.windows else versionData.debian
                latestVersion.value = versionList.firstOrNull()
                println("Latest version for ${currentPlatform.value}: ${latestVersion.value}")

                // Check if an update is available
                if (currentVersion != null && latestVersion.value != null) {
                    try {
                        val current = currentVersion!!.toVersion()
                        val latest = latestVersion.value!!.toVersion()
                        // This uses semantic version order, not string order: current "1.2.0" and
                        // latest "1.10.0" gives true.
                        updateAvailable.value = latest > current
                    } catch (e: Exception) {
                        Logger.add("Failed to compare versions: ${e.message}", LogLevel.ERROR)
                    }
                }
            } catch (e: Exception) {
                Logger.add("Failed to check for updates: ${e.message}", LogLevel.ERROR)
            }

            client.close()
        }

    }
}
