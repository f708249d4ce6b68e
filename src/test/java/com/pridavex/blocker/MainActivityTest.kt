/*
 * Tests MainActivity through Compose test queries and Robolectric shadows. They cover the start
 * screen, the unlock receiver being registered and released, and the usage dialog, whose dismissal
 * persists in preferences. They also cover keypad entry, locking with and without admin rights,
 * removing the rights, and the platform time picker. Global.lockDevice is process-wide state, so
 * it is cleared before each test. launchMain writes the nuxShown preference before each launch, so
 * most tests start past the usage dialog.
 */
package com.pridavex.blocker

import android.app.Application
import android.app.KeyguardManager
import android.app.TimePickerDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The empty rule only finds Compose content; activities are started separately through
     * ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val admin = ComponentName(context, AdminEnabledReceiver::class.java)
    private val policyManager = context.getSystemService(DevicePolicyManager::class.java)!!
    private val keyguard = context.getSystemService(KeyguardManager::class.java)!!

    @Before
    fun setUp() {
        // A lock left on by an earlier test would otherwise carry over, because Global is shared
        // across the whole run.
        Global.lockDevice = false
    }

    private fun text(id: Int, vararg args: Any) = context.getString(id, *args)

    /** Opens the keypad from the minutes, types the digits and submits them. */
    private fun pickOnKeypad(vararg digits: Int) {
        // The keypad opens from the "0 minutes" label, so this helper assumes no time has been
        // picked yet.
        compose.onNodeWithText(text(R.string.minutes, 0)).performClick()
        digits.forEach { compose.onNodeWithText(it.toString()).performClick() }
        compose.onNodeWithText("Blokuj").performClick()
    }

    @Test
    fun mainScreenShowsMinutesAndDisabledLockAndRegistersTheUnlockReceiver() {
        val scenario = launchMain()
        compose.onNodeWithText(text(R.string.lock_device_for)).assertExists()
        compose.onNodeWithText(text(R.string.minutes, 0)).assertExists()
        compose.onNodeWithText(text(R.string.btn_lock_device)).assertIsNotEnabled()
        assertEquals(admin, Global.adminReceiver)
        assertNotNull(Global.devicePolicyManager)
        // This counts receivers that are UnlockReceiver instances filtering ACTION_USER_PRESENT.
        // There must be exactly one while the activity lives and none once the scenario closes it.
        fun registered() = shadowOf(context).registeredReceivers
            .filter { it.broadcastReceiver is UnlockReceiver && it.intentFilter.hasAction(Intent.ACTION_USER_PRESENT) }
        assertEquals(1, registered().size)
        scenario.close()
        assertEquals(0, registered().size)
    }

    @Test
    fun usageDialogShowsUntilDismissedOnce() {
        launchMain(nuxShown = false).use {
            compose.onNodeWithText(text(R.string.dialog_nux_title)).assertExists()
            compose.onNodeWithText(text(R.string.dialog_nux_description)).assertExists()
            compose.onNodeWithText(text(android.R.string.ok)).performClick()
            compose.onNodeWithText(text(R.string.dialog_nux_title)).assertDoesNotExist()
        }
        // Dismissing the dialog stores nuxShown as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("nuxShown", false))
        // This launch skips launchMain on purpose, so only the stored preference can keep the
        // dialog hidden.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText(text(R.string.lock_device_for)).assertExists()
            compose.onNodeWithText(text(R.string.dialog_nux_title)).assertDoesNotExist()
        }
    }

    @Test
    fun keypadShiftsDigitsInAndHandsBackTotalMinutes() {
        launchMain().use {
            compose.onNodeWithText(text(R.string.minutes, 0)).performClick()
            // Digits shift in from the right: 1, 2, 3 turn "0000" into "0123", shown as 01 and 23.
            listOf("1", "2", "3").forEach { compose.onNodeWithText(it).performClick() }
            compose.onNodeWithText(text(R.string.time_picker_text, "01", "23")).assertExists()
            // Backspace drops the last digit and shifts right, so "0123" becomes "0012".
            compose.onNodeWithContentDescription("bs").performClick()
            compose.onNodeWithText(text(R.string.time_picker_text, "00", "12")).assertExists()
            compose.onNodeWithText("C").performClick()
            compose.onNodeWithText(text(R.string.time_picker_text, "00", "00")).assertExists()
            compose.onNodeWithText("9").performClick()
            // Cancel throws away the typed 9 and leaves the minutes at 0.
            compose.onNodeWithText("Cancel").performClick()
            compose.onNodeWithText("Blokuj").assertDoesNotExist()
            compose.onNodeWithText(text(R.string.minutes, 0)).assertExists()

            // Typing 1, 3, 0 gives "0130": 1 hour and 30 minutes, handed back as 90 minutes.
            pickOnKeypad(1, 3, 0)
            compose.onNodeWithText(text(R.string.minutes, 90)).assertExists()
            // The lock button was disabled at 0 minutes and is enabled now that a time is set.
            compose.onNodeWithText(text(R.string.btn_lock_device)).assertIsEnabled()
        }
    }

    @Test
    fun lockWithAdminRightsLocksUntilTheCountdownEnds() {
        shadowOf(policyManager).setActiveAdmin(admin)
        launchMain().use {
            // One minute is picked, so the countdown should end between 50 and 61 seconds of
            // looper time.
            pickOnKeypad(1)
            compose.onNodeWithText(text(R.string.btn_lock_device)).performClick()
            assertTrue(keyguard.isDeviceLocked)
            assertTrue(Global.lockDevice)
            // Lock state is still on after 50 seconds and off after 61, which brackets the
            // 60-second countdown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50))
            assertTrue(Global.lockDevice)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            assertFalse(Global.lockDevice)
        }
    }

    @Test
    fun lockWithoutAdminRightsAsksForThem() {
        launchMain().use { scenario ->
            pickOnKeypad(1)
            compose.onNodeWithText(text(R.string.btn_lock_device)).performClick()
            assertFalse(keyguard.isDeviceLocked)
            assertEquals(text(R.string.device_admin_required), ShadowToast.getTextOfLatestToast())
            scenario.onActivity { activity ->
                val request = shadowOf(activity).nextStartedActivityForResult
                assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.action)
                assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName::class.java))
                assertEquals(text(R.string.device_admin_explanation), request.intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION))
            }
        }
    }

    @Test
    fun disableAdminRemovesTheRights() {
        shadowOf(policyManager).setActiveAdmin(admin)
        launchMain().use { scenario -> scenario.onActivity { it.disableAdmin() } }
        assertFalse(policyManager.isAdminActive(admin))
    }

    @Test
    fun showTimePickerOpensThePlatformDialog() {
        launchMain().use { scenario ->
            scenario.onActivity { activity -> activity.setContent { activity.ShowTimePicker(activity, 10, 30) } }
            compose.onNodeWithText("Open time picker").performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog is TimePickerDialog && dialog.isShowing)
        }
    }
}
