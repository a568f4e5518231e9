/*
 * Checks two parsing steps for docker output. DockerPortsExtractor splits a Ports text into
 * PortBound entries tied to a container. jsonTool decodes one line of JSON ps output into a
 * DockerContainer.
 */
package de.obnevia.project_status.containers

import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.model.PortBound
import de.obnevia.project_status.application.utility.DockerPortsExtractor
import de.obnevia.project_status.application.utility.jsonTool
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals

class DockerOutputTest {
    @Test
    fun portsTextBecomesOnePortBoundAnEntry() {
        val container = DockerContainer(names = "web", networks = "bridge")
        val ports = DockerPortsExtractor.get("0.0.0.0:8080->80/tcp, :::8080->80/tcp, 127.0.0.1:5432->5432/tcp, 443/tcp", container)
        // For 443/tcp the host port and host address are null. The second flag is true only for
        // the :: entry, and the last flag only for the two 8080 entries.
        assertEquals(
            listOf(
                PortBound("0.0.0.0:8080->80/tcp", false, "8080", "80/tcp", "web", "0.0.0.0", "bridge", true),
                PortBound(":::8080->80/tcp", true, "8080", "80/tcp", "web", "::", "bridge", true),
                PortBound("127.0.0.1:5432->5432/tcp", false, "5432", "5432/tcp", "web", "127.0.0.1", "bridge", false),
                PortBound("443/tcp", false, null, "443/tcp", "web", null, "bridge", false),
            ), ports
        )
        // An empty text gives no entries, not one empty entry.
        assertEquals(emptyList(), DockerPortsExtractor.get("", container))
    }

    @Test
    fun onePsLineDecodesIntoTheCamelCaseNames() {
        val line = """{"Command":"\"nginx -g 'daemon of…\"","CreatedAt":"2024-05-01 10:00:00 +0000 UTC","ID":"a1b2c3d4e5f6","Image":"nginx:latest","Labels":"","LocalVolumes":"1","Mounts":"data","Names":"web","Networks":"bridge","Ports":"0.0.0.0:8080->80/tcp","RunningFor":"2 hours ago","Size":"0B","State":"running","Status":"Up 2 hours"}"""
        // The JSON keys are capitalised; ID keeps its name, and the other keys land in lower camel
        // case properties.
        val container = jsonTool.decodeFromString<DockerContainer>(line)
        assertEquals(
            listOf("\"nginx -g 'daemon of…\"", "2024-05-01 10:00:00 +0000 UTC", "a1b2c3d4e5f6", "nginx:latest", "1", "data", "web", "bridge", "0.0.0.0:8080->80/tcp", "2 hours ago", "running", "Up 2 hours"),
            with(container) { listOf(command, createdAt, ID, image, localVolumes, mounts, names, networks, ports, runningFor, state, status) }
        )
    }
}
