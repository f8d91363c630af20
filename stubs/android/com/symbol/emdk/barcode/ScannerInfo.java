// Stand-in for Zebra EMDK's ScannerInfo: the stand-in's only device, the default imager.
package com.symbol.emdk.barcode;

public final class ScannerInfo {
    ScannerInfo() {
    }

    public boolean isDefaultScanner() {
        return true;
    }

    public DeviceType getDeviceType() {
        return DeviceType.IMAGER;
    }

    public enum DeviceType {
        IMAGER
    }
}
