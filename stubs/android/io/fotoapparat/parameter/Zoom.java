// Stand-in for Fotoapparat's Zoom: a camera's zoom, here always variable.
package io.fotoapparat.parameter;

import java.util.List;

public abstract class Zoom {
    private Zoom() {
    }

    /** Zoom levels 0 to maxZoom, with their ratios in hundredths (100 is 1x). */
    public static final class VariableZoom extends Zoom {
        private final List<Integer> zoomRatios;

        public VariableZoom(List<Integer> zoomRatios) {
            this.zoomRatios = zoomRatios;
        }

        public int getMaxZoom() {
            return zoomRatios.size() - 1;
        }

        public List<Integer> getZoomRatios() {
            return zoomRatios;
        }
    }
}
