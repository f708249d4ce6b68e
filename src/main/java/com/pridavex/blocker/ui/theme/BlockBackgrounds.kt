/*
 * Defines fixed gradient backgrounds for times of day and for occasions, and picks one from the
 * current hour. The four time-of-day presets carry no occasion, while Christmas, ChristmasOrthodox
 * and Diwali each carry an Occasion with a yearless date. The presets are single shared instances
 * with var colour fields, so changing one affects every caller. getAppropriateBackground returns
 * one of the four time-of-day presets.
 */
package com.pridavex.blocker.ui.theme

import androidx.compose.ui.graphics.Color
import com.pridavex.blocker.R
import com.pridavex.blocker.data.BackgroundDate
import com.pridavex.blocker.data.BlockBackground
import com.pridavex.blocker.data.Occasion
import com.pridavex.blocker.data.RegionLock
import java.util.Calendar

class BlockBackgrounds {
    companion object {
        public val Morning = BlockBackground(
            from = Color(0xFF90D2FF),
            to = Color(0xFFFFBC64)
        )
        public val Day = BlockBackground(
            from = Color(0xFF70C5FF),
            to = Color(0xFF64AEFF)
        )
        public val Evening = BlockBackground(
            from = Color(0xFF707DFF),
            to = Color(0xFFFF8C46)
        )
        public val Night = BlockBackground(
            from = Color(0xFF002D8A),
            to = Color(0xFF00112E)
        )
        public val Christmas = BlockBackground(
            from = Color(0xFFB50000),
            to = Color(0xFFFF9A9A),
            occasion = Occasion(id="christmas_west", regionLock = null, name = R.string.block_occasion_christmas, date = BackgroundDate(month = 12, day = 25))
        )

        /**
         * Shares its colours and name resource with Christmas but has its own id and a 7 January
         * date.
         */
        public val ChristmasOrthodox = BlockBackground(
            from = Color(0xFFB50000),
            to = Color(0xFFFF9A9A),
            occasion = Occasion(id="christmas_orthodox", regionLock = null, name = R.string.block_occasion_christmas, date = BackgroundDate(month = 1, day = 7))
            )

        /**
         * The one region-locked preset: exclude defaults to false, so "in" is its only included
         * region.
         */
        public val Diwali = BlockBackground(
            from = Color(0xFFE99000),
            to = Color(0xFFA73F00),
            occasion = Occasion(id="diwali", name = R.string.block_occasion_diwali, date = BackgroundDate(month = 11, day = 12), regionLock = RegionLock(arrayOf("in")))
        )

        /**
         * Hours 5–9 give Morning, 10–14 Day, 15–20 Evening, and 21–23 or 0–4 Night; for example,
         * hour 9 is Morning and hour 21 falls through to Night.
         */
        public fun getAppropriateBackground(): BlockBackground {
            val time = Calendar.getInstance()
            // HOUR_OF_DAY runs 0–23 in the device's default time zone, so the choice follows local
            // time.
            val hour = time[Calendar.HOUR_OF_DAY]
            // month and day are read but not used for the choice yet
            val month = time[Calendar.MONTH]
            // Calendar.MONTH counts January as 0, while the BackgroundDate values above count it
            // as 1, so December is 11 here but 12 there.
            val day = time[Calendar.DAY_OF_MONTH]

            // if it isn't late night, return a morning background
            if(hour > 4 && hour <= 9)
                return Morning
            // if it isn't late morning, return a day background
            else if (hour > 9 && hour <= 14)
                return Day
            // if it isn't late night, return an evening background
            else if (hour > 14 && hour < 21)
                return Evening
            //night
            return Night
        }
    }
}
