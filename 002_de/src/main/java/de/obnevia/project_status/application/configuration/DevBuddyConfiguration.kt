/*
 * Holds the user's settings: a required theme, a display name, and, for each of eleven editor
 * tools, a nullable on/off flag paired with an optional path to that tool's binary. Every field is
 * a var, so the settings can be changed in place.
 */
package de.obnevia.project_status.application.configuration

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization fills in the declared defaults for any missing keys when decoding, but
 * theme has no default, so input without it fails to decode.
 */
@Serializable
data class DevBuddyConfiguration(
    /* USER */
    var theme: Theme,
    var name: String = "Super Duper Entwickler*in",

    /* TOOLS */
    var usePHPStorm: Boolean? = false,
    var pathToPHPStormBinary: String? = null,

    var useIntelliJ: Boolean? = false,
    var pathToIntelliJBinary: String? = null,

    var useAndroidStudio: Boolean? = false,
    var pathToAndroidStudioBinary: String? = null,

    var useRubyMine: Boolean? = false,
    var pathToRubyMineBinary: String? = null,

    var useWebStorm: Boolean? = false,
    var pathToWebStormBinary: String? = null,

    var usePyCharm: Boolean? = false,
    var pathToPyCharmBinary: String? = null,

    var useRustRover: Boolean? = false,
    var pathToRustRoverBinary: String? = null,

    var useGoLand: Boolean? = false,
    var pathToGoLandBinary: String? = null,

    var useCLion: Boolean? = false,
    var pathToCLionBinary: String? = null,

    var useRider: Boolean? = false,
    var pathToRiderBinary: String? = null,

    var useVSCode: Boolean? = false,
    var pathToVSCodeBinary: String? = null,
)
