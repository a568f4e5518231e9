/*
 * Orders results by message using compareValues, which ranks null before any value.
 */
package de.obnevia.project_status.application.state.certificates

class SortMessageComparator : Comparator<CertResult> {
    override fun compare(
        a: CertResult,
        b: CertResult
    ) = compareValues(a.message, b.message)
}
