// Stand-in for Zebra's EMDK (a device): there is no EMDK unless a run calls setDevicePresent(true); reads then come from Scanner.simulateRead.
package com.symbol.emdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symbol.emdk.barcode.BarcodeManager;

public final class EMDKManager {
    private static volatile boolean devicePresent;

    private BarcodeManager barcodeManager;

    private EMDKManager() {
    }

    /** Makes later getEMDKManager() calls open, as on a Zebra device; off by default. */
    public static void setDevicePresent(boolean present) {
        devicePresent = present;
    }

    /** Calls onOpened on the main looper when EMDK is present; never otherwise, so the app sees no Zebra scanner. */
    public static void getEMDKManager(Context context, EMDKListener listener) {
        if (devicePresent) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(new EMDKManager()));
        }
    }

    /** The feature's manager (a BarcodeManager for BARCODE), made on first use and kept until released. */
    public Object getInstance(FEATURE_TYPE feature) {
        if (barcodeManager == null) {
            barcodeManager = new BarcodeManager();
        }
        return barcodeManager;
    }

    public void release(FEATURE_TYPE feature) {
        barcodeManager = null;
    }

    public void release() {
        release(FEATURE_TYPE.BARCODE);
    }

    public enum FEATURE_TYPE {
        BARCODE
    }

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }
}
