/*
 * Models one project's status snapshot (its location, size, group, languages and git details such
 * as branches, commits and changed files) and is serializable with kotlinx.serialization.
 * getStoreableCopy gives a slimmed copy for persisting, with the group object reduced to its
 * identifier, while isProjectClean and displayPath derive values from the current fields.
 */
package de.obnevia.project_status.application.model

import kotlinx.serialization.Serializable

/**
 * Only name, path and status have no default, and every field is mutable.
 */
@Serializable
data class Project(
    var identifier: String? = null,
    var groupIdentifier: String? = null,
    var group: Group? = null,
    var groupPath: String? = null,
    var languages: MutableList<String> = mutableListOf(),
    var lastLanguageDetection: Long? = 0L,
    var name: String,
    var path: String,
    var shortPath: String? = null,
    var status: ProjectStatus,
    var size: Long = 0L,
    var sizeReadable: String? = null,
    var versionControl: VersionControl? = null,
    var hasRemoteUpgrades: Boolean? = null,
    var hasLocalChanges: Boolean = false,
    var isClean: Boolean = true,
    var user: User? = null,
    var currentBranch: String? = null,
    var remoteURLs: MutableList<String> = mutableListOf(),
    var branches: MutableList<String> = mutableListOf(),
    var detailedBranchList: MutableList<Branch> = mutableListOf(),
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
    // projects in repository should not keep their history, user, git details or file lists;
    // the group is replaced by its identifier
    fun getStoreableCopy() = copy(
        user = null,
        remoteURLs = mutableListOf(),
        branches = mutableListOf(),
        detailedBranchList = mutableListOf(),
        tags = mutableListOf(),
        unpushedCommits = mutableListOf(),
        history = mutableListOf(),
        addedFiles = mutableListOf(),
        changedFiles = mutableListOf(),
        removedFiles = mutableListOf(),
        missingFiles = mutableListOf(),
        modifiedFiles = mutableListOf(),
        untrackedFiles = mutableListOf()
    ).apply {
        // The data class copy is shallow, so lists not reset above, such as languages, stay shared
        // with the original.
        group
            .also {
                // A null group sets groupIdentifier to null as well, overwriting any identifier
                // the copy already had.
                groupIdentifier = it?.identifier
                group = null
            }
    }

    /**
     * Clean needs all three checks; for example, isClean true with one unpushed commit gives
     * false.
     */
    fun isProjectClean() = isClean && unpushedCommits.size == 0 && false == hasLocalChanges

    /**
     * Falls back to the full path when no shortPath was set.
     */
    fun displayPath(): String = shortPath ?: path
}
