package de.obnevia.project_status.application.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized keys are Docker's, capitalised; the screen reads the camel-case names. Absent
 * keys decode as null.
 */
@Serializable
data class DockerInformation(var ID: String? = null,
                             @SerialName("Containers") var containers: Int? = null,
                             @SerialName("ContainersRunning") var containersRunning: Int? = null,
                             @SerialName("ContainersPaused") var containersPaused: Int? = null,
                             @SerialName("ContainersStopped") var containersStopped: Int? = null,
                             var Images: Int? = null,
                             var Driver: String? = null
)
