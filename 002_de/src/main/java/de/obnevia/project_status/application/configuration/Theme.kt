/*
 * Groups error-text color and size with sidebar background, shadow color and shadow radius into
 * one serializable settings value.
 */
package de.obnevia.project_status.application.configuration

import de.obnevia.project_status.application.model.ColorDefinition
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input missing any key, and Theme() gives the
 * full default theme.
 */
@Serializable
data class Theme(
  val fontColorError: ColorDefinition = ColorDefinition(255, 0, 0),
  val sidebarBackground: ColorDefinition = ColorDefinition(100, 100, 100),
  val fontSizeError: Int = 12,
  val sidebarShadow: ColorDefinition = ColorDefinition(10, 10, 10, 200),
  val sidebarShadowRadius: Int = 2,
)
