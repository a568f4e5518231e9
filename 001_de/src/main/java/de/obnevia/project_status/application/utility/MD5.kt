/*
 * Returns the MD5 hash of a string as lowercase hexadecimal.
 */
package de.obnevia.project_status.application.utility

import java.math.BigInteger
import java.security.MessageDigest

object MD5 {
    fun get(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        val number = BigInteger(1, digest)
        // BigInteger drops leading zeros, so padStart restores the fixed 32-digit width.
        return number.toString(16).padStart(32, '0')
    }
}
