/*
 * Orders results by notAfterDate ascending; compareValues ranks a null date before any other.
 */
package de.obnevia.project_status.application.state.certificates

class SortNotAfterComparator : Comparator<CertResult> {
    override fun compare(
        a: CertResult,
        b: CertResult
    ) = compareValues(a.notAfterDate, b.notAfterDate)
}
