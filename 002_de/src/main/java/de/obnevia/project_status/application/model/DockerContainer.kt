package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized keys, so keep their capitalization. Defaults let decoding
 * succeed when a key is missing.
 */
@Serializable
data class DockerContainer(
    var Command: String? = null,
    var CreatedAt: String? = null,
    var ID: String? = null,
    var IP: String? = null,
    var Image: String? = null,
    var Labels: String? = null,
    var LocalVolumes: String? = null,
    var Mounts: String? = null,
    var mountList: List<String> = ArrayList(),
    var Names: String? = null,
    var Networks: String? = null,
    var Ports: String? = null,
    var RunningFor: String? = null,
    var Size: String? = null,
    var State: String? = null,
    var Status: String? = null,
)
