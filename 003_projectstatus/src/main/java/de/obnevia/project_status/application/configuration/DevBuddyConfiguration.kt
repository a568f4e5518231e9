/*
 * Holds the user's settings as one serializable record: a theme, a display name, a project list
 * mode, and, for each of eleven editors, an optional enable flag with an optional binary path.
 */
package de.obnevia.project_status.application.configuration

import kotlinx.serialization.Serializable

/**
 * When decoding, theme has no default, so input without it fails. Every other missing field takes
 * its default. The flags are nullable, so callers must treat null separately from false.
 */
@Serializable
data class DevBuddyConfiguration(
  var theme: Theme,
  var name: String = "Super Duper Entwickler*in",
  var projectListMode: String = "default",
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
