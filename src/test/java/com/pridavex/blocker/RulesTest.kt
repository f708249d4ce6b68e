/*
 * Checks three pure rules: keypad edits on the four-digit time string, the block background chosen
 * for each hour band, and RegionLock equality.
 */
package com.pridavex.blocker

import androidx.compose.runtime.mutableStateOf
import com.pridavex.blocker.data.RegionLock
import com.pridavex.blocker.ui.theme.BlockBackgrounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * addToTime and removeFromTime change a MutableState in place, so each helper wraps the input
     * and reads the result back.
     */
    private fun added(time: String, digit: String) = mutableStateOf(time).also { addToTime(it, digit) }.value
    private fun removed(time: String) = mutableStateOf(time).also { removeFromTime(it) }.value

    @Test
    fun keypadEntryKeepsFourDigitsAtItsEdges() {
        assertEquals("0000", added("0000", "0"))
        // A new digit shifts left and drops the first, so "0100" plus "0" becomes "1000".
        assertEquals("1000", added("0100", "0"))
        assertEquals("0000", removed("0000"))
        // Removal shifts right and pads with a zero: "1000" becomes "0100".
        assertEquals("0100", removed("1000"))
        assertEquals("0013", removed("0135"))
    }

    @Test
    fun backgroundFollowsTheHourAtEachBandEdge() {
        // Each band edge is tested on both sides: 5 to 9 is Morning, 10 to 14 Day, 15 to 20
        // Evening, and 21 to 4 Night.
        val expected = mapOf(
            4 to BlockBackgrounds.Night, 5 to BlockBackgrounds.Morning,
            9 to BlockBackgrounds.Morning, 10 to BlockBackgrounds.Day,
            14 to BlockBackgrounds.Day, 15 to BlockBackgrounds.Evening,
            20 to BlockBackgrounds.Evening, 21 to BlockBackgrounds.Night,
        )
        expected.forEach { (hour, background) ->
            assertSame("hour $hour", background, atLocalHour(hour) { BlockBackgrounds.getAppropriateBackground() })
        }
    }

    @Test
    fun regionLocksCompareByContentOrderAndExclude() {
        // Kotlin arrays compare by identity, so these equal pairs pass only because RegionLock
        // compares array contents in order, plus the exclude flag.
        val lock = RegionLock(arrayOf("in", "np"))
        assertEquals(lock, RegionLock(arrayOf("in", "np")))
        assertEquals(lock.hashCode(), RegionLock(arrayOf("in", "np")).hashCode())
        assertNotEquals(lock, RegionLock(arrayOf("np", "in")))
        assertNotEquals(lock, RegionLock(arrayOf("in", "np"), exclude = true))
    }
}
