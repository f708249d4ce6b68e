/*
 * Shows an alert dialog with the nux title, the nux description and a single OK button. Tapping OK
 * and dismissing the dialog both call the same dismiss callback, so the caller decides whether it
 * stays shown.
 */
package com.pridavex.blocker

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun UsageDialog(dismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(
                onClick = dismiss,
            ) { Text(stringResource(android.R.string.ok)) }
        },
        title = { Text(stringResource(R.string.dialog_nux_title)) },
        text = { Text(stringResource(R.string.dialog_nux_description)) },
    )
}
