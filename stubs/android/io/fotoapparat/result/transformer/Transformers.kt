// Stand-in for Fotoapparat's transformer functions (Kotlin, as callers import them as top-level functions).
package io.fotoapparat.result.transformer

import android.graphics.Bitmap
import kotlin.math.roundToInt

/** Scales the picture's width and height by scaleFactor. */
fun scaled(scaleFactor: Float): BitmapTransformer = BitmapTransformer { picture ->
    Bitmap.createScaledBitmap(
        picture,
        (picture.width * scaleFactor).roundToInt().coerceAtLeast(1),
        (picture.height * scaleFactor).roundToInt().coerceAtLeast(1),
        true
    )
}
