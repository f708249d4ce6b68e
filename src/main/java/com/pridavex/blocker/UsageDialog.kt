package com.pridavex.blocker

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun UsageDialog(dismiss: () -> Unit) {
    // The button and a dismiss request both call dismiss, so the caller decides when the dialog
    // closes.
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(
                onClick = dismiss,
            ) { }
        },
        title = { },
        text = { },
    )
}
