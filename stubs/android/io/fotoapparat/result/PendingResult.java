// Stand-in for Fotoapparat's PendingResult: a result handed to its listener on the main looper.
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<T> {
    private final T result;

    public PendingResult(T result) {
        this.result = result;
    }

    public void whenDone(WhenDoneListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.whenDone(result));
    }

    public void whenAvailable(WhenDoneListener<T> listener) {
        whenDone(listener);
    }
}
