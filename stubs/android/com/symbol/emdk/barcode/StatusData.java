// Stand-in for Zebra EMDK's StatusData: the state a scanner reports.
package com.symbol.emdk.barcode;

public final class StatusData {
    private final ScannerStates state;

    StatusData(ScannerStates state) {
        this.state = state;
    }

    public ScannerStates getState() {
        return state;
    }

    /** Constants rather than an enum, so Kotlin callers may match only the states they handle. */
    public static final class ScannerStates {
        public static final ScannerStates IDLE = new ScannerStates("IDLE");

        private final String name;

        private ScannerStates(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
