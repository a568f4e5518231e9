package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys, so keep their capitalisation; absent keys decode as
 * null.
 */
@Serializable
data class DockerInformation(var ID: String? = null,
                             var Containers: Int? = null,
                             var ContainersRunning: Int? = null,
                             var ContainersPaused: Int? = null,
                             var ContainersStopped: Int? = null,
                             var Images: Int? = null,
                             var Driver: String? = null
)
