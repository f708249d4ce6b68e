/*
 * Shows a full-screen block screen over a gradient background, fades its text in after half a
 * second, and after three seconds locks the device and closes itself. onCreate sets the Compose
 * content, hides the system bars and starts a CountDownTimer whose finish calls lockDevice and
 * then finish. lockDevice reads the policy manager and admin component from the shared state in
 * Global, so both must be set before the timer ends.
 */
package com.pridavex.blocker

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.core.view.WindowCompat
import com.pridavex.blocker.ui.theme.BlockBackgrounds
import com.pridavex.blocker.ui.theme.BlockTheme
import kotlinx.coroutines.delay

class BlockActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars, so the background brush fills the whole
        // screen, including the area under the bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            val textVisible = remember { mutableStateOf(false) }
            BlockTheme {
                Surface (
                    modifier = Modifier
                        .fillMaxSize()
                        .background(BlockBackgrounds.getAppropriateBackground().toBrush()),
                    color = Color.Transparent)
                   {
                       // Keyed on Unit, so it runs once when the Surface enters composition. After
                       // 500 ms it sets the flag that drives AnimatedVisibility, and the text
                       // fades in.
                       LaunchedEffect(Unit) {
                           delay(500)
                           textVisible.value = true
                       }

                       AnimatedVisibility(
                           visible = textVisible.value,
                           modifier = Modifier.fillMaxSize(),
                           enter = fadeIn()
                       ) {
                           Box(modifier = Modifier
                               .fillMaxSize(), contentAlignment = Alignment.Center) {
                               Text(
                                   text = getString(R.string.block_text),
                                   modifier = Modifier.fillMaxWidth(),
                                   color = Color.White,
                                   textAlign = TextAlign.Center,
                                   style = MaterialTheme.typography.displayLarge
                               )
                           }
                       }
                   }
            }
        }

        hideSystemUI()

        // Counts down 3000 ms with 1000 ms ticks. The integer division in onTick floors the
        // remaining time, so 2999 ms logs as 2. onFinish runs at the end of the three seconds,
        // locking first and then finishing the activity.
        object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.d("blocker", "sunset seconds remaining: ${millisUntilFinished / 1000}")
            }

            override fun onFinish() {
                lockDevice()
                finish()
            }
        }.start()
    }

    @Suppress("DEPRECATION")
    fun hideSystemUI() {
        // Below API 30 (R), it sets the window's fullscreen flag. From R on, it hides the system
        // bars through the insets controller, and a swipe shows them only transiently.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.insetsController?.run {
                hide(WindowInsets.Type.systemBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    fun lockDevice() {
        val policyManager = Global.devicePolicyManager
        val admin = Global.adminReceiver
        // If either Global field is still null, the !! throws a NullPointerException. lockNow is
        // called only while the admin component is active.
        if (policyManager!!.isAdminActive(admin!!)) {
            Global.devicePolicyManager!!.lockNow()
        }
    }
}
