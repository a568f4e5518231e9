/*
 * Orders results by url with compareValues, ranking null before any value.
 */
package de.obnevia.project_status.application.state.certificates

class SortUrlComparator : Comparator<CertResult> {
    override fun compare(
        a: CertResult,
        b: CertResult
    ) = compareValues(a.url, b.url)
}
