// Stand-in for Fotoapparat's Capabilities: what the camera can do.
package io.fotoapparat.capability;

import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.Zoom;

import java.util.Set;

/**
 * Zoom and flash only; the library's Capabilities holds more.
 */
public final class Capabilities {
    private final Zoom zoom;
    private final Set<Flash> flashModes;

    public Capabilities(Zoom zoom, Set<Flash> flashModes) {
        this.zoom = zoom;
        this.flashModes = flashModes;
    }

    public Zoom getZoom() {
        return zoom;
    }

    public Set<Flash> getFlashModes() {
        return flashModes;
    }
}
