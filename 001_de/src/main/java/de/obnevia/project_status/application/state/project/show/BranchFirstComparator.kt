/*
 * Orders branch names only by whether each matches the project's current branch, read fresh from
 * the shared state on every comparison.
 */
package de.obnevia.project_status.application.state.project.show

class BranchFirstComparator(private val state: ShowProjectState) : Comparator<String> {
    override fun compare(currentBranchCandidate: String?, secondBranch: String?): Int {
        // Booleans compare false before true, so ascending order puts the current branch after
        // every other; two non-matching branches compare equal.
        return compareValues(
            state.project.currentBranch == currentBranchCandidate,
            state.project.currentBranch == secondBranch,
        )
    }

}
