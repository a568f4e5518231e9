package de.obnevia.project_status

/**
 * The runtime the program runs on, as CommonBridge.getPlatform() names it.
 */
class Platform(val name: String)

fun getPlatform() = Platform("Java ${System.getProperty("java.version")}")
