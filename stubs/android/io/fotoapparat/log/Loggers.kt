// Stand-in for Fotoapparat's logger functions (Kotlin, as callers import them as top-level functions).
package io.fotoapparat.log

import android.util.Log

/** Logs each message to logcat with the tag "Fotoapparat". */
fun logcat(): Logger = Logger { message -> Log.d("Fotoapparat", message) }

/** Passes each message to every one of the loggers. */
fun loggers(vararg loggers: Logger): Logger = Logger { message -> loggers.forEach { it.log(message) } }
