package de.obnevia.project_status.application.utility

import kotlinx.serialization.json.Json

/**
 * The one Json instance for the data files and the decoded command output; keys it does not know
 * are skipped, and defaults are written so the files show every setting.
 */
val jsonTool = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    prettyPrint = true
}
