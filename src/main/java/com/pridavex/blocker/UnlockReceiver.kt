/*
 * Logs every broadcast action it receives and starts BlockActivity only for ACTION_USER_PRESENT
 * while Global.lockDevice is set.
 */
package com.pridavex.blocker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class UnlockReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action: String = intent.action!!
        Log.d("blocker", action)
        if (intent.action != Intent.ACTION_USER_PRESENT || !Global.lockDevice)
            return
        Log.d("blocker", "Device is unlocked!")

        val blockIntent = Intent(
            context,
            BlockActivity::class.java,
        )
        // A receiver's Context has no activity task, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        blockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(blockIntent)
    }

}
