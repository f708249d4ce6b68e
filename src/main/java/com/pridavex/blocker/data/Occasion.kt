/*
 * Links an occasion's id and string-resource name to a yearless date and optional region lock.
 */
package com.pridavex.blocker.data

import androidx.annotation.StringRes

data class Occasion(val id: String, @StringRes val name: Int, val date: BackgroundDate, val regionLock: RegionLock? = null)
