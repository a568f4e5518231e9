package de.obnevia.project_status.application.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized keys are Docker's, capitalised; the screen reads the camel-case names. Defaults
 * let decoding succeed when a key is missing.
 */
@Serializable
data class DockerContainer(
    @SerialName("Command") var command: String? = null,
    @SerialName("CreatedAt") var createdAt: String? = null,
    var ID: String? = null,
    var IP: String? = null,
    @SerialName("Image") var image: String? = null,
    var Labels: String? = null,
    @SerialName("LocalVolumes") var localVolumes: String? = null,
    @SerialName("Mounts") var mounts: String? = null,
    var mountList: List<String> = ArrayList(),
    @SerialName("Names") var names: String? = null,
    @SerialName("Networks") var networks: String? = null,
    @SerialName("Ports") var ports: String? = null,
    @SerialName("RunningFor") var runningFor: String? = null,
    var Size: String? = null,
    @SerialName("State") var state: String? = null,
    @SerialName("Status") var status: String? = null,
)
