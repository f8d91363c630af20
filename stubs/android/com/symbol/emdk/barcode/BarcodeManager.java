// Stand-in for Zebra EMDK's BarcodeManager: one device, the default imager.
package com.symbol.emdk.barcode;

import java.util.Collections;
import java.util.List;

public final class BarcodeManager {
    private final ScannerInfo imager = new ScannerInfo();

    public List<ScannerInfo> getSupportedDevicesInfo() {
        return Collections.singletonList(imager);
    }

    public Scanner getDevice(ScannerInfo info) {
        return new Scanner();
    }
}
