/*
 * Checks the app's two receivers. One test confirms the manifest declares AdminEnabledReceiver for
 * the device-admin-enabled broadcast, guarded by BIND_DEVICE_ADMIN, with policy meta-data granting
 * force-lock. The others send ACTION_USER_PRESENT while MainActivity has UnlockReceiver
 * registered. They expect BlockActivity to start only when Global.lockDevice is set, and nothing
 * to start for other broadcasts.
 */
package com.pridavex.blocker

import android.Manifest
import android.app.Application
import android.app.admin.DeviceAdminInfo
import android.app.admin.DeviceAdminReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun adminReceiverResolvesFromTheManifestWithForceLock() {
        val intent = Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.packageName)
        // single() fails the test if no receiver, or more than one, answers the broadcast.
        val resolved = context.packageManager.queryBroadcastReceivers(intent, PackageManager.GET_META_DATA).single()
        assertEquals(AdminEnabledReceiver::class.java.name, resolved.activityInfo.name)
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, resolved.activityInfo.permission)
        assertEquals(R.xml.policies, resolved.activityInfo.metaData.getInt(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA))
        // DeviceAdminInfo parses the policies XML named in the meta-data, so usesPolicy reflects
        // that file.
        val info = DeviceAdminInfo(context, resolved)
        assertEquals(ComponentName(context, AdminEnabledReceiver::class.java), info.component)
        assertTrue(info.usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK))
    }

    /** Launches the main screen, which registers UnlockReceiver, and unlocks the device. */
    private fun unlock(locking: Boolean): Intent? {
        launchMain().use {
            Global.lockDevice = locking
            context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
            // The broadcast is delivered only when the main looper runs, before the scenario
            // closes.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Returns null when no activity was started.
        return shadowOf(context).nextStartedActivity
    }

    @Test
    fun unlockWhileLockingStartsTheBlockScreen() {
        val started = unlock(locking = true)!!
        assertEquals(BlockActivity::class.java.name, started.component!!.className)
        // A start from a receiver has no activity task to join, so Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun unlockWhileNotLockingOrAnotherBroadcastDoesNothing() {
        assertNull(unlock(locking = false))
        Global.lockDevice = true
        // Called directly with lockDevice on: only the action differs, so a start here would mean
        // the receiver ignores the action.
        UnlockReceiver().onReceive(context, Intent(Intent.ACTION_SCREEN_ON))
        assertNull(shadowOf(context).nextStartedActivity)
    }
}
