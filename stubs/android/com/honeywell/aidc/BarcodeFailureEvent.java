// Stand-in for the Honeywell AIDC SDK's BarcodeFailureEvent: a failed read; the stand-in never reports one.
package com.honeywell.aidc;

public final class BarcodeFailureEvent {
    private BarcodeFailureEvent() {
    }
}
