// Stand-in for the Honeywell AIDC SDK's BarcodeReader (a device): simulateRead(data) delivers a read, as the hardware would, to the listeners of every claimed reader.
package com.honeywell.aidc;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BarcodeReader {
    private static final CopyOnWriteArrayList<BarcodeReader> CLAIMED = new CopyOnWriteArrayList<>();

    private final List<BarcodeListener> listeners = new CopyOnWriteArrayList<>();

    BarcodeReader() {
    }

    /**
     * Posts a Code 128 read (code id "j", AIM id "]C0", UTF-8) of data on the main looper to the
     * listeners of every claimed reader. Returns false when no reader is claimed.
     */
    public static boolean simulateRead(String data) {
        BarcodeReadEvent event = new BarcodeReadEvent(data, "j", "]C0");
        Handler mainThread = new Handler(Looper.getMainLooper());
        for (BarcodeReader reader : CLAIMED) {
            for (BarcodeListener listener : reader.listeners) {
                mainThread.post(() -> listener.onBarcodeEvent(event));
            }
        }
        return !CLAIMED.isEmpty();
    }

    public void addBarcodeListener(BarcodeListener listener) {
        listeners.add(listener);
    }

    public void removeBarcodeListener(BarcodeListener listener) {
        listeners.remove(listener);
    }

    /** Accepted and ignored: the stand-in reader has no decoder settings. */
    public void setProperties(Map<String, Object> properties) {
    }

    public void claim() {
        CLAIMED.addIfAbsent(this);
    }

    public void release() {
        CLAIMED.remove(this);
    }

    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }
}
