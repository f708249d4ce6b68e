/*
 * Shows one Compose screen where the user picks a number of minutes and then locks the device for
 * that long through the device-admin API. onCreate stores the DevicePolicyManager and the admin
 * ComponentName in Global, registers an unlock broadcast receiver and builds the UI. The lock
 * button calls startTimer, which sets Global.lockDevice, starts a countdown that clears it, and
 * then calls lockDevice. If admin rights are not active, lockDevice asks for them instead of
 * locking.
 */
package com.pridavex.blocker

import android.app.TimePickerDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.preference.PreferenceManager
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import androidx.core.view.WindowCompat
import com.pridavex.blocker.ui.theme.DisconnectTheme

class MainActivity : ComponentActivity() {
    /**
     * Kept as a field so that onDestroy unregisters the same instance that registerUnlockReceiver
     * registered.
     */
    var unlockReceiver = UnlockReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Set before any UI exists because lockDevice, askForAdmin and disableAdmin read these
        // Global fields with !! and would throw NullPointerException if they were still null.
        Global.devicePolicyManager = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        Global.adminReceiver = ComponentName(this, AdminEnabledReceiver::class.java)
        registerUnlockReceiver()
        val settings = PreferenceManager.getDefaultSharedPreferences(this)
        setContent {
            val showTimePicker = remember { mutableStateOf(false) }
            // Starts at 0, so the lock button stays disabled until the picker returns a positive
            // value.
            val lockMinutes = remember { mutableStateOf(0L) }
            DisconnectTheme {
                // Seeded from the saved preference. The dialog callback saves true and also flips
                // this state, so the dialog goes away on the next recomposition and stays hidden
                // on later launches.
                val nuxShown = remember { mutableStateOf(settings.getBoolean("nuxShown", false)) }

                if (!nuxShown.value) {
                    UsageDialog({
                        settings.edit { putBoolean("nuxShown", true) }
                        nuxShown.value = true
                    })
                }
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier.statusBarsPadding(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(getString(R.string.lock_device_for))

                        Text(
                            String.format(
                                getString(R.string.minutes),
                                lockMinutes.value
                            ), modifier = Modifier
                                .clickable { showTimePicker.value = true }
                                .padding(20.dp),
                            fontSize = 40.sp,
                        )
                        if (showTimePicker.value) {
                            // The first lambda closes the picker without a value. The second
                            // stores the chosen minutes and then closes the picker.
                            TimerTimePicker({ showTimePicker.value = false },
                                { resultTime ->
                                    lockMinutes.value = resultTime
                                    showTimePicker.value = false
                                })
                        }

                        Button(
                            onClick = {
                                startTimer(lockMinutes.value)
                            },
                            enabled = lockMinutes.value > 0
                        ) {
                            Text(getString(R.string.btn_lock_device))
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun ShowTimePicker(context: Context, initHour: Int, initMinute: Int) {
        val mTime = remember { mutableStateOf("") }
        // The dialog is rebuilt on every recomposition, and only mTime survives through remember.
        // Its text is hour:minute with no zero padding, so 9 and 5 give "9:5".
        val mTimePickerDialog = TimePickerDialog(
            context,
            { _, hour, minute ->
                mTime.value = "$hour:$minute"
            }, initHour, initMinute, false
        )

        // Button to show the time picker dialog
        Button(onClick = {
            mTimePickerDialog.show()
        }) {
            Text(text = "Open time picker")
        }
    }


    fun lockDevice() {
        // Locks only when this app's admin component is active. Otherwise it shows a toast and
        // opens the system prompt to grant admin rights, and the screen is not locked on that
        // call.
        if (Global.devicePolicyManager!!.isAdminActive(Global.adminReceiver!!)) {
            Global.devicePolicyManager!!.lockNow()
        } else {
            Toast.makeText(this, getString(R.string.device_admin_required), Toast.LENGTH_SHORT)
                .show()
            askForAdmin()
        }
    }

    private fun registerUnlockReceiver() {
        val intentFilter = IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(unlockReceiver, intentFilter);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(unlockReceiver);
    }

    fun askForAdmin() {
        val intent: Intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, Global.adminReceiver!!)
        intent.putExtra(
            DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_explanation)
        )
        // The result returns to this activity under the request code Global.RESULT_ENABLE.
        startActivityForResult(intent, Global.RESULT_ENABLE)
    }

    fun disableAdmin() {
        Global.devicePolicyManager!!.removeActiveAdmin(Global.adminReceiver!!)
    }

    fun startTimer(min: Long, sec: Int = 0) {
        // The duration is min*60000 + sec*1000 ms. For example, min=5 and sec=30 give 300000 +
        // 30000 = 330000 ms, and each one-second tick logs the remaining whole seconds.
        var unlockTimer = object : CountDownTimer((min * 60000) + (sec * 1000), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.d("blocker", "seconds remaining: ${millisUntilFinished / 1000}")
            }

            override fun onFinish() {
                Log.d("blocker", "Unlocking device...")
                // This only clears the shared flag and does not act on the device itself.
                Global.lockDevice = false
            }
        }
        // The flag is set and the timer started before lockDevice runs. Global.lockDevice
        // therefore stays true for the whole span, even when lockDevice only asks for admin
        // rights.
        Global.lockDevice = true
        unlockTimer.start();
        lockDevice()

    }
}
