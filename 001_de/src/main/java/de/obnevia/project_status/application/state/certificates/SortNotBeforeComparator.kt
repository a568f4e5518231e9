/*
 * Orders results by notBeforeDate ascending; compareValues ranks a null date before any other.
 */
package de.obnevia.project_status.application.state.certificates

class SortNotBeforeComparator : Comparator<CertResult> {
    override fun compare(
        a: CertResult,
        b: CertResult
    ) = compareValues(a.notBeforeDate, b.notBeforeDate)
}
