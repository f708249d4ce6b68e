/*
 * Holds shared process-wide state in a companion object: the policy manager, the admin component
 * and two constants or flags.
 */
package com.pridavex.blocker

import android.app.admin.DevicePolicyManager
import android.content.ComponentName

class Global {
    companion object {
        var devicePolicyManager: DevicePolicyManager? = null
        var adminReceiver: ComponentName? = null
        const val RESULT_ENABLE: Int = 11
        var lockDevice: Boolean = false
    }
}
