/*
 * Holds a two-colour background with an optional occasion; toBrush blends from at the top into to
 * at the bottom.
 */
package com.pridavex.blocker.data

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

class BlockBackground(var from: Color, var to: Color, var occasion: Occasion?=null) {

    public fun toBrush(): Brush {
        return Brush.verticalGradient(listOf(from, to))
    }

}
