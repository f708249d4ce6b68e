/*
 * Shows a dialog with a keypad where the user types a duration calculator-style as four digits,
 * hours then minutes, and reports it to the caller in minutes. The entered value is one remembered
 * string state. The digit keys change it through addToTime, backspace through removeFromTime, and
 * C resets it directly. The confirm button parses the string and calls onExit. Cancel and
 * dismissing the dialog both call onDismiss.
 */
package com.pridavex.blocker

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Backspace
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

@Composable
fun TimerTimePicker(
    onDismiss: () -> Unit,
    onExit: (Long) -> Unit,
    initialHours: Int = 0,
    initialMinutes: Int = 0
) {
    // The entered time lives here as exactly four digit characters, the first two read as hours
    // and the last two as minutes. Every writer pads back to four, so the fixed substrings used
    // for display and parsing stay in range.
    val time = remember {
        mutableStateOf("0000")
    }

    Dialog(
        onDismissRequest = { onDismiss() }
    ) {
        Card(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth().height(100.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The resource format string gets the hour pair and the minute pair as two
                    // string arguments, so "0135" is shown using "01" and "35".
                    Text(text = String.format(stringResource(R.string.time_picker_text), time.value.substring(0,2), time.value.substring(2,4)), fontSize = 30.sp)
                }
                Column(modifier = Modifier.fillMaxWidth().padding(top = 10.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        // Each digit button passes its own value to the lambda, and addToTime
                        // shifts it in from the right.
                        NumberButton(1) { addToTime(time, it.toString()) }
                        NumberButton(2) { addToTime(time, it.toString()) }
                        NumberButton(3) { addToTime(time, it.toString()) }
                    }
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        NumberButton(4) { addToTime(time, it.toString()) }
                        NumberButton(5) { addToTime(time, it.toString()) }
                        NumberButton(6) { addToTime(time, it.toString()) }
                    }
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        NumberButton(7) { addToTime(time, it.toString()) }
                        NumberButton(8) { addToTime(time, it.toString()) }
                        NumberButton(9) { addToTime(time, it.toString()) }
                    }
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {

                        // Clear writes the four-zero start state directly instead of going through
                        // the helpers.
                        RoundButton({ time.value = "0000" }) { Text("C") }

                        NumberButton(0) { addToTime(time, it.toString()) }

                        RoundButton({ removeFromTime(time) }) { Icon(Icons.Rounded.Backspace, contentDescription = "bs") }
                    }

                }
                Row(modifier = Modifier.padding(10.dp)) {
                    OutlinedButton({onDismiss()}, modifier = Modifier.fillMaxWidth().padding(8.dp).weight(1f)) {
                        Text("Cancel")
                    }
                    Button({

                        // These parses do not throw because the state only ever holds padded
                        // digits. Minutes are not limited to 59: "0135" gives 1*60+35 = 95, while
                        // "0099" gives 99.
                        val hours = time.value.substring(0,2).toInt()
                        val minutes = time.value.substring(2,4).toInt()

                        // The caller receives the whole duration in minutes as a Long.
                        onExit((hours * 60 + minutes).toLong())
                    }, modifier = Modifier.fillMaxWidth().padding(8.dp).weight(1f)) {
                        Text("Blokuj")
                    }
                }

            }

        }

    }
}

/**
 * Backspace drops the rightmost digit and shifts the rest right, mirroring addToTime. For "0135",
 * the first three characters are "013", trimming gives "13", and padding gives "0013".
 */
fun removeFromTime(time: MutableState<String>) {
    var out: String = time.value.substring(0,3)
    out = out.trimStart('0')
    time.value = out.padStart(4, '0')
}

fun addToTime(time: MutableState<String>, digit: String) {
    Log.d("blocker", "time value: ${time.value}")
    // Digits shift in from the right: leading zeros are dropped, the new digit is appended, and
    // the result is padded back on the left. For example, "0013" plus 5 becomes "13", then "135",
    // then "0135". Once four digits are in, further digits are ignored.
    var shortTime: String = time.value.trimStart('0')
    // Starting from "0000", the trim leaves no digits, so the first key lands alone: 5 gives
    // "0005". Pressing 0 at that point leaves "0000" unchanged.
    if (shortTime.length < 4) shortTime = shortTime.plus(digit)
    shortTime = shortTime.padStart(4, '0')
    Log.d("blocker", "shortTime: $shortTime")
    time.value = shortTime
    Log.d("blocker", "new time value: ${time.value}")
}
