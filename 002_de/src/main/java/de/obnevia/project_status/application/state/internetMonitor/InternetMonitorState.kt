package de.obnevia.project_status.application.state.internetMonitor

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import de.obnevia.project_status.application.CommonBridge
import de.obnevia.project_status.application.model.PingResult
import de.obnevia.project_status.application.screen.component.HeadLine
import de.obnevia.project_status.application.state.StateInterface
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Network monitor: this machine's host name and local IP, and a ping of pingHost once a second
 * while the screen is shown. Leaving the screen ends the LaunchedEffect and so the pinging.
 */
class InternetMonitorState(private val pingHost: String = "google.com") : StateInterface {

    val stateViewModel = StateViewModel()

    @Composable
    @Preview
    override fun show() {
        LaunchedEffect(Unit) {
            withContext(Dispatchers.IO) {
                stateViewModel.hostName.value = CommonBridge.getHostName()
                // The first IPv4 address of an interface that is up and not the loopback.
                stateViewModel.localIp.value = NetworkInterface.getNetworkInterfaces().toList()
                    .filter { it.isUp && !it.isLoopback }
                    .flatMap { it.inetAddresses.toList() }
                    .firstOrNull { it is Inet4Address }?.hostAddress
            }
            while (true) {
                ping()
                delay(1000)
            }
        }

        HeadLine("MONITOR")
        Text("host name: ${stateViewModel.hostName.value ?: "unknown"}")
        Text("local ip: ${stateViewModel.localIp.value ?: "unknown"}")

        if (stateViewModel.connected.value) {
            Text("connected", color = Color.Green)
        } else {
            Text("not connected", color = Color.Red)
        }

        // pingResults is no snapshot state: released, switched around each ping, is read here, so
        // the list composes again after each ping.
        Text(if (stateViewModel.released.value) "ping $pingHost:" else "ping $pingHost: ...")
        stateViewModel.pingResults.takeLast(stateViewModel.showLastPingItems.value).reversed().forEach {
            if (it.dropped) {
                Text("dropped", color = Color.Red)
            } else {
                Text("${it.time} ms")
            }
        }
    }

    /**
     * One ping of pingHost by name, with a timeout of one second; a name that does not resolve
     * counts as dropped. Only the last showPingItems results are kept.
     */
    suspend fun ping() {
        stateViewModel.released.value = false
        val start = System.currentTimeMillis()
        val reachable = withContext(Dispatchers.IO) {
            try {
                InetAddress.getByName(pingHost).isReachable(1000)
            } catch (e: Exception) {
                false
            }
        }
        stateViewModel.pingResults.add(PingResult(dropped = !reachable, time = System.currentTimeMillis() - start))
        while (stateViewModel.pingResults.size > stateViewModel.showPingItems.value) {
            stateViewModel.pingResults.removeAt(0)
        }
        stateViewModel.connected.value = reachable
        stateViewModel.released.value = true
    }
}
