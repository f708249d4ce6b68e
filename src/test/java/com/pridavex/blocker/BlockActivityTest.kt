/*
 * Drives the block screen alone under Robolectric with native graphics, so real pixels can be read
 * back. The test fills the Global policy manager and admin component by hand and marks the admin
 * active. It then fixes the local hour at 23, launches BlockActivity, and steps the Compose clock
 * by hand to check when the text appears. It samples the top and bottom of the screen against the
 * Night gradient, then runs the main looper on and expects the device locked and the activity
 * finishing.
 */
package com.pridavex.blocker

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.drawToBitmap
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pridavex.blocker.ui.theme.BlockBackgrounds
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BlockActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** A gradient's ends may be dithered by a step or two of each channel. */
    private fun assertNear(expected: Int, actual: Int) = listOf(24, 16, 8, 0).forEach { shift ->
        assertTrue("%08x vs %08x".format(expected, actual), abs((expected shr shift and 0xFF) - (actual shr shift and 0xFF)) <= 2)
    }

    @Test
    fun blockScreenShowsItsTextOnTheHoursGradientThenLocksAndFinishes() {
        // MainActivityTest shows MainActivity filling these two Globals; here BlockActivity is
        // launched without it, so the test sets them itself.
        Global.devicePolicyManager = context.getSystemService(DevicePolicyManager::class.java)
        Global.adminReceiver = ComponentName(context, AdminEnabledReceiver::class.java)
        shadowOf(Global.devicePolicyManager).setActiveAdmin(Global.adminReceiver)
        // With auto-advance off, only advanceTimeBy moves Compose time, so the text's delayed
        // entry can be checked at exact moments: absent at 400 ms, present by 600 ms.
        compose.mainClock.autoAdvance = false
        // Hour 23 lies in the Night band (21 through 4, as RulesTest checks), so the expected
        // gradient is Night.
        atLocalHour(23) {
            val scenario = ActivityScenario.launch(BlockActivity::class.java)
            compose.mainClock.advanceTimeBy(400)
            compose.onNodeWithText(context.getString(R.string.block_text)).assertDoesNotExist()
            compose.mainClock.advanceTimeBy(200)
            compose.onNodeWithText(context.getString(R.string.block_text)).assertExists()
            scenario.onActivity { activity ->
                val screen = activity.window.decorView
                val bitmap = screen.drawToBitmap()
                // The top-centre pixel should be the gradient's start colour, within assertNear's
                // tolerance of 2 per channel.
                assertNear(BlockBackgrounds.Night.from.toArgb(), bitmap.getPixel(screen.width / 2, 0))
                assertNear(BlockBackgrounds.Night.to.toArgb(), bitmap.getPixel(screen.width / 2, screen.height - 1))

                // This runs main-looper work that falls due in the next 3 seconds; the lock and
                // finish are expected only after it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                assertTrue(context.getSystemService(KeyguardManager::class.java)!!.isDeviceLocked)
                assertTrue(activity.isFinishing)
            }
        }
    }
}
