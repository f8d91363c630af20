// Stand-in for Fotoapparat's UpdateConfiguration (Kotlin, as callers pass a named argument): the flash mode to switch a running camera to.
package io.fotoapparat.configuration

import io.fotoapparat.parameter.Flash
import io.fotoapparat.selector.Selector

class UpdateConfiguration(val flashMode: Selector<Flash>)
