// Stand-in for Fotoapparat's BitmapPhoto: a picture as a bitmap.
package io.fotoapparat.result;

import android.graphics.Bitmap;

public final class BitmapPhoto {
    private final Bitmap bitmap;

    BitmapPhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Always 0: the stand-in camera's pictures are upright. */
    public int getRotationDegrees() {
        return 0;
    }
}
