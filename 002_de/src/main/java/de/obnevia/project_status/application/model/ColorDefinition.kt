package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

/**
 * A colour as 0-255 channels, so it can be stored in the config; alpha defaults to opaque.
 */
@Serializable
data class ColorDefinition(
    val red: Int,
    val green: Int,
    val blue: Int,
    val alpha: Int = 255,
)
