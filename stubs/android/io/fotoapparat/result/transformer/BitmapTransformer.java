// Stand-in for Fotoapparat's picture transformers: turns a picture into the bitmap wanted.
package io.fotoapparat.result.transformer;

import android.graphics.Bitmap;

public interface BitmapTransformer {
    Bitmap transform(Bitmap picture);
}
