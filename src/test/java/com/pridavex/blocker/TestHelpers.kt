package com.pridavex.blocker

import android.content.Context
import android.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Runs [block] with a default time zone in which the local hour is now [hour], then restores it. */
fun <T> atLocalHour(hour: Int, block: () -> T): T {
    val saved = TimeZone.getDefault()
    val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]
    val offset = (hour - utcHour + 36) % 24 - 12
    TimeZone.setDefault(SimpleTimeZone(offset * 3_600_000, "test"))
    try {
        return block()
    } finally {
        TimeZone.setDefault(saved)
    }
}

/** Launches the main screen, with the usage dialog already dismissed unless [nuxShown] is false. */
fun launchMain(nuxShown: Boolean = true): ActivityScenario<MainActivity> {
    val context = ApplicationProvider.getApplicationContext<Context>()
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("nuxShown", nuxShown).commit()
    return ActivityScenario.launch(MainActivity::class.java)
}
