// Stand-in for Fotoapparat's PhotoResult: a picture just taken, to save as a JPEG or have as a bitmap; a failed capture has none.
package io.fotoapparat.result;

import android.graphics.Bitmap;
import android.util.Log;

import io.fotoapparat.result.transformer.BitmapTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PhotoResult {
    private final Bitmap picture;

    public PhotoResult(Bitmap picture) {
        this.picture = picture;
    }

    /** Writes the full-size picture as a JPEG before returning; a failure is only logged. */
    public void saveToFile(File file) {
        if (picture == null) {
            Log.e("Fotoapparat", "No picture to save to " + file);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("Fotoapparat", "Couldn't save the picture to " + file, e);
        }
    }

    public PendingResult<BitmapPhoto> toBitmap(BitmapTransformer transformer) {
        return new PendingResult<>(picture == null ? null : new BitmapPhoto(transformer.transform(picture)));
    }
}
