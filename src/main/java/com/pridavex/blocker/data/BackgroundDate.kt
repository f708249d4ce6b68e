package com.pridavex.blocker.data

/**
 * Like java.util.Date but without the year
 */
data class BackgroundDate(val month: Int, val day: Int) {}
