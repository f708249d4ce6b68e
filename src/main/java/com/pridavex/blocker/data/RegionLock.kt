package com.pridavex.blocker.data

import java.util.Arrays

/**
 * Specifies that an object should be used only in particular country Regions
 *
 * @param exclude True if listed regions should be excluded, false if they should be included
 */
data class RegionLock(val regions: Array<String>, val exclude: Boolean = false) {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RegionLock

        // Order matters, so the same regions listed in another order make two locks unequal.
        if (!Arrays.equals(regions, other.regions)) return false
        return exclude == other.exclude
    }

    override fun hashCode(): Int {
        // Hashes the array by content so that equal locks also get equal hashes.
        return Arrays.hashCode(regions) * 31 + exclude.hashCode()
    }

}
