package de.obnevia.project_status.application.screen.component

/**
 * Names match Icon's function names rather than the Material glyph names.
 */
enum class IconVariant {
	ADD, ADD_CIRCLE, EDIT, RELOAD, SAVE, SETTINGS, SHOW
}
