/*
 * Converts a JGit RevCommit into a serializable GitCommit holding the formatted commit date,
 * commit id, full message and author identity.
 */
package de.obnevia.project_status.application.model

import de.obnevia.project_status.application.utility.DateTimeParser
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import org.eclipse.jgit.revwalk.RevCommit

@Serializable
data class GitCommit(
    val date: String,
    val name: String,
    val fullMessage: String?,
    val email: String?,
    val username: String?
)

/**
 * commitTime is in epoch seconds; the Long multiplier keeps 1700000000 × 1000 from overflowing
 * Int, and the ISO-8601 Instant string goes to DateTimeParser.get.
 */
fun fromRev(revCommit: RevCommit) = GitCommit(
    date = DateTimeParser.get(Instant.fromEpochMilliseconds(revCommit.commitTime * 1000L).toString()),
    name = revCommit.name,
    fullMessage = revCommit.fullMessage,
    email = revCommit.authorIdent.emailAddress,
    username = revCommit.authorIdent.name
)
