// Stand-in for Fotoapparat's selector functions (Kotlin, as callers import them as top-level functions).
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.Flash

fun back(): Selector<LensPosition> = only(LensPosition.Back)

fun off(): Selector<Flash> = only(Flash.Off)

fun torch(): Selector<Flash> = only(Flash.Torch)

/** Picks what the first selector that picks anything picks. */
fun <T : Any> firstAvailable(vararg selectors: Selector<T>): Selector<T> =
    Selector { available -> selectors.asSequence().mapNotNull { it.select(available) }.firstOrNull() }

private fun <T : Any> only(value: T): Selector<T> = Selector { available -> value.takeIf { it in available } }
