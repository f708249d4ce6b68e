package com.pridavex.blocker

import android.app.admin.DeviceAdminReceiver

/**
 * The device-admin component that MainActivity asks the user to enable; with it active, the app may
 * lock the device (force-lock in res/xml/policies.xml).
 */
class AdminEnabledReceiver : DeviceAdminReceiver()
