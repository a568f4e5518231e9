package de.obnevia.project_status.application.utility

import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.model.PortBound

object DockerPortsExtractor {
    /**
     * Splits Docker's Ports text, e.g. "0.0.0.0:8080->80/tcp, :::8080->80/tcp, 443/tcp", into one
     * PortBound per entry. "0.0.0.0:8080->80/tcp" is bound to 0.0.0.0, public port 8080, internal
     * port 80/tcp; an entry without "->" is exposed only, with no public port. A port bound to
     * anything but loopback is reachable from outside.
     */
    fun get(ports: String, container: DockerContainer): List<PortBound> =
        ports.split(",").map { it.trim() }.filter { it != "" }.map { raw ->
            val portBound = PortBound(raw = raw, container = container.names, networks = container.networks)
            if (raw.contains("->")) {
                val address = raw.substringBefore("->")
                val boundTo = address.substringBeforeLast(":")
                portBound.boundTo = boundTo
                portBound.publicPort = address.substringAfterLast(":")
                portBound.internalPort = raw.substringAfter("->")
                // "::" and "[::]" are IPv6, "0.0.0.0" is not
                portBound.isIPV6 = boundTo.contains(":")
                portBound.publicPortExternalReachable = !boundTo.startsWith("127.") && boundTo !in listOf("::1", "[::1]")
            } else {
                portBound.internalPort = raw
            }
            portBound
        }
}
