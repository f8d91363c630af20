// Stand-in for the Fotoapparat camera library (a camera is a device): one back camera whose pictures are generated bitmaps, a solid colour per shot with the shot number, zoom and flash written on it.
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import io.fotoapparat.capability.Capabilities;
import io.fotoapparat.characteristic.LensPosition;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.parameter.Zoom;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.result.PendingResult;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.selector.Selector;
import io.fotoapparat.view.CameraRenderer;
import io.fotoapparat.view.FocusView;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/** Pictures are 1280x960; callbacks are posted on the main looper. */
public final class Fotoapparat {
    private static final int PICTURE_WIDTH = 1280;
    private static final int PICTURE_HEIGHT = 960;
    private static final int[] COLOURS = {
            Color.rgb(0x2e, 0x5e, 0x8e), Color.rgb(0x8e, 0x4e, 0x2e),
            Color.rgb(0x3e, 0x7e, 0x3e), Color.rgb(0x6e, 0x3e, 0x7e)
    };
    private static final Set<LensPosition> LENS_POSITIONS = EnumSet.allOf(LensPosition.class);
    private static final Set<Flash> FLASH_MODES = EnumSet.allOf(Flash.class);
    private static final Zoom.VariableZoom ZOOM = new Zoom.VariableZoom(Arrays.asList(100, 150, 200, 300, 400));

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final CameraRenderer renderer;
    private final Selector<LensPosition> lensPosition;
    private final FrameProcessor frameProcessor;
    private final Logger logger;
    private final CameraErrorListener errorListener;
    private Flash flash = Flash.Off;
    private float zoomLevel;
    private int shots;
    private static boolean picturesFail;

    private Fotoapparat(Builder builder) {
        renderer = builder.renderer;
        lensPosition = builder.lensPosition;
        frameProcessor = builder.frameProcessor;
        logger = builder.logger;
        errorListener = builder.errorListener;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    /**
     * Shows a preview picture in the view and hands one preview frame to the frame processor, or
     * reports a CameraException to the error callback when the lens selector picks no lens.
     */
    public void start() {
        if (lensPosition.select(LENS_POSITIONS) == null) {
            CameraException error = new CameraException("No camera has the selected lens position");
            mainThread.post(() -> errorListener.onError(error));
            return;
        }
        logger.log("Camera started");
        renderer.setPreview(picture("Preview"));
        mainThread.post(() -> frameProcessor.process(new Frame()));
    }

    public void stop() {
        renderer.setPreview(null);
        logger.log("Camera stopped");
    }

    /** Zoom ratios 1x, 1.5x, 2x, 3x and 4x (as 100 to 400), flash modes Off and Torch. */
    public PendingResult<Capabilities> getCapabilities() {
        return new PendingResult<>(new Capabilities(ZOOM, FLASH_MODES));
    }

    /** Switches to the flash mode the configuration's selector picks, or keeps the current one if it picks none. */
    public void updateConfiguration(UpdateConfiguration configuration) {
        Flash selected = configuration.getFlashMode().select(FLASH_MODES);
        if (selected != null) {
            flash = selected;
        }
        logger.log("Flash " + flash);
    }

    /** From 0, no zoom, to 1, the largest zoom ratio. */
    public void setZoom(float level) {
        zoomLevel = Math.max(0f, Math.min(1f, level));
    }

    /** Each picture has the next shot number and colour; while pictures fail it has no bitmap. */
    public PhotoResult takePicture() {
        shots++;
        logger.log("Picture " + shots + " taken");
        return new PhotoResult(picturesFail ? null : picture("Picture " + shots));
    }

    /** A run makes the camera's captures fail, as a device's can, or work again. */
    public static void setPicturesFail(boolean fail) {
        picturesFail = fail;
    }

    private Bitmap picture(String title) {
        int zoomRatio = ZOOM.getZoomRatios().get(Math.round(zoomLevel * ZOOM.getMaxZoom()));
        Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(COLOURS[shots % COLOURS.length]);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(72);
        Canvas canvas = new Canvas(picture);
        canvas.drawText(title, 64, 160, text);
        canvas.drawText(String.format(Locale.US, "Zoom %.1fx, flash %s", zoomRatio / 100f, flash), 64, 280, text);
        return picture;
    }

    /** into() is required; the other options default to doing nothing (and to the back lens). */
    public static final class Builder {
        private CameraRenderer renderer;
        private Selector<LensPosition> lensPosition = available -> LensPosition.Back;
        private FrameProcessor frameProcessor = frame -> { };
        private Logger logger = message -> { };
        private CameraErrorListener errorListener = error -> { };

        private Builder() {
        }

        public Builder into(CameraRenderer renderer) {
            this.renderer = renderer;
            return this;
        }

        /** Accepted for the call chain: the stand-in camera has a fixed focus, so the focus view stays empty. */
        public Builder focusView(FocusView focusView) {
            return this;
        }

        /** Accepted for the call chain: CameraView always fills itself with the preview, cropping the overflow. */
        public Builder previewScaleType(ScaleType scaleType) {
            return this;
        }

        public Builder lensPosition(Selector<LensPosition> selector) {
            lensPosition = selector;
            return this;
        }

        public Builder frameProcessor(FrameProcessor frameProcessor) {
            this.frameProcessor = frameProcessor;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder cameraErrorCallback(CameraErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Fotoapparat build() {
            if (renderer == null) {
                throw new IllegalStateException("into(CameraRenderer) was not called");
            }
            return new Fotoapparat(this);
        }
    }
}
