/*
 * Mutable record of one port binding; every field has a default, so it can be built empty and
 * filled piecewise.
 */
package de.obnevia.project_status.application.model

data class PortBound(
	var raw: String? = null,
	var isIPV6: Boolean = false,
	var publicPort: String? = null,
	var internalPort: String? = null,
	var container: String? = null,
	var boundTo: String? = null,
	var networks: String? = null,
	var publicPortExternalReachable: Boolean = false,
)
