// Stand-in for Fotoapparat's CameraView: a layout that shows the stand-in camera's preview picture, centred and cropped to fill it, or black.
package io.fotoapparat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws one still bitmap, centre-cropped; the library's CameraView shows the camera's live preview
 * stream instead.
 */
public class CameraView extends FrameLayout implements CameraRenderer {
    private Bitmap preview;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void setPreview(Bitmap preview) {
        this.preview = preview;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (preview == null) {
            return;
        }
        float scale = Math.max((float) getWidth() / preview.getWidth(), (float) getHeight() / preview.getHeight());
        canvas.save();
        canvas.translate((getWidth() - preview.getWidth() * scale) / 2, (getHeight() - preview.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(preview, 0, 0, null);
        canvas.restore();
    }
}
