/*
 * Builds round keypad-style buttons in Compose. RoundButton draws an 80dp padded button whose fill
 * fades between an elevated surface color and the primary container while a finger is down. It
 * fires its callback from raw touch events rather than through Button's own onClick.
 * RoundTextButton puts large text inside it, and NumberButton uses its digit both as the label and
 * as the callback argument.
 */
package com.pridavex.blocker

import android.view.MotionEvent
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RoundButton(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    // Remembered so the pressed flag survives recomposition; the touch filter writes it and the
    // color animation reads it.
    val isPressed = remember { mutableStateOf(false) }
    val defaultColor = MaterialTheme.colorScheme.surfaceColorAtElevation(1.dp)
    val pressedColor = MaterialTheme.colorScheme.primaryContainer
    // Re-targets whenever isPressed flips, so the fill fades instead of jumping between the two
    // colors.
    val color = animateColorAsState(
        if (isPressed.value) pressedColor else defaultColor
    )

    Button(
        // Clicks are handled by the pointer filter below
        onClick = { },
        modifier = Modifier
            .padding(5.dp)
            .size(80.dp)
            .pointerInteropFilter { event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    isPressed.value = true
                } else if (event.action == MotionEvent.ACTION_UP) {
                    isPressed.value = false
                    // Runs on every ACTION_UP the filter receives, with no check that the finger
                    // is still over the button.
                    onClick()
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture clears the highlight without calling onClick.
                    isPressed.value = false
                }
                // Returning true claims the whole gesture for this filter, which is how the later
                // ACTION_UP and ACTION_CANCEL events reach it.
                true
            },
        colors = ButtonDefaults.buttonColors(color.value, MaterialTheme.colorScheme.onSurfaceVariant),
        content = content,
    )
}

@Composable
fun NumberButton(number: Int, onClick: (Int) -> Unit) {
    // The number is shown as its decimal text (7 becomes "7") and passed back unchanged on
    // release.
    RoundTextButton(number.toString()) {
        onClick(number)
    }
}

@Composable
fun RoundTextButton(text: String, onClick: () -> Unit) {
    RoundButton(onClick = { onClick() }) {
        Text(
            text = text,
            fontSize = 30.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}
