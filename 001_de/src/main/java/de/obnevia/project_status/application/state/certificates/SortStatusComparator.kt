package de.obnevia.project_status.application.state.certificates

class SortStatusComparator : Comparator<CertResult> {
    // failed results sort before successful ones
    override fun compare(
        a: CertResult,
        b: CertResult
    ) = (if (a.ok) 1 else -1) compareTo (if (b.ok) 1 else -1)
}
