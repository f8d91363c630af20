// Stand-in for Fotoapparat's CameraRenderer: where the camera shows its preview.
package io.fotoapparat.view;

import android.graphics.Bitmap;

public interface CameraRenderer {
    /** A null preview clears it. */
    void setPreview(Bitmap preview);
}
