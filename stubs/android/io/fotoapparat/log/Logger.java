// Stand-in for Fotoapparat's Logger: receives the camera's log messages.
package io.fotoapparat.log;

public interface Logger {
    void log(String message);
}
