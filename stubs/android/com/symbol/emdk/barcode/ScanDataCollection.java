// Stand-in for Zebra EMDK's ScanDataCollection: the data of one read.
package com.symbol.emdk.barcode;

import java.util.ArrayList;

public final class ScanDataCollection {
    private final ArrayList<ScanData> scanData = new ArrayList<>();

    ScanDataCollection(String data) {
        scanData.add(new ScanData(data));
    }

    public ArrayList<ScanData> getScanData() {
        return scanData;
    }

    public static final class ScanData {
        private final String data;

        ScanData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }
}
