// Stand-in for Fotoapparat's CameraException: a camera failure.
package io.fotoapparat.exception.camera;

public class CameraException extends RuntimeException {
    public CameraException(String message) {
        super(message);
    }
}
