/*
 * Holds the serializable state of one project: its status and size plus version-control details
 * such as remotes, branches, unpushed commits, history and per-category file lists. Two helpers
 * derive a cleanliness verdict and a display path.
 */
package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

/**
 * All fields are mutable, so lists can be filled in place after construction; only name, path and
 * status have no defaults.
 */
@Serializable
data class Project(

    var identifier: String? = null,
    var groupIdentifier: String? = null,
    var group: Group? = null,
    var groupPath: String? = null,
    var name: String,
    var path: String,
    var shortPath: String? = null,
    var status: ProjectStatus,
    var size: Long = 0,
    var sizeReadable: String? = null,
    var versionControl: VersionControl? = null,
    var hasRemoteUpgrades: Boolean? = null,
    var hasLocalChanges: Boolean = false,
    var isClean: Boolean = true,
    var user: User? = null,
    var currentBranch: String? = null,
    var remoteURLs: MutableList<String> = mutableListOf(),
    var branches: MutableList<String> = mutableListOf(),
    var tags: MutableList<String> = mutableListOf(),
    var unpushedCommits: MutableList<String> = mutableListOf(),
    var history: MutableList<GitCommit> = mutableListOf(),
    var addedFiles: MutableList<String> = mutableListOf(),
    var changedFiles: MutableList<String> = mutableListOf(),
    var removedFiles: MutableList<String> = mutableListOf(),
    var missingFiles: MutableList<String> = mutableListOf(),
    var modifiedFiles: MutableList<String> = mutableListOf(),
    var untrackedFiles: MutableList<String> = mutableListOf()
) {

    /**
     * True only when all three hold; e.g. isClean true with one unpushed commit gives false. The
     * file lists are not checked here.
     */
    fun isProjectClean(): Boolean = isClean && unpushedCommits.size == 0 && hasLocalChanges == false

    /**
     * Uses the full path only when shortPath is null.
     */
    fun displayPath(): String = shortPath ?: path
}
