// Stand-in for the Honeywell AIDC SDK (a device): there is no scanner unless a run calls setDevicePresent(true); reads then come from BarcodeReader.simulateRead.
package com.honeywell.aidc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AidcManager {
    private static volatile boolean devicePresent;

    private AidcManager() {
    }

    /** Makes later create() calls find a scanner, as on a Honeywell device; off by default. */
    public static void setDevicePresent(boolean present) {
        devicePresent = present;
    }

    /** Calls back on the main looper with a manager when a scanner is present; never otherwise, like the SDK on other devices. */
    public static void create(Context context, CreatedCallback callback) {
        if (devicePresent) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCreated(new AidcManager()));
        }
    }

    public BarcodeReader createBarcodeReader() {
        return new BarcodeReader();
    }

    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }
}
