// Stand-in for the Honeywell AIDC SDK's BarcodeReadEvent: one decoded read.
package com.honeywell.aidc;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class BarcodeReadEvent {
    private final String barcodeData;
    private final String codeId;
    private final String aimId;

    BarcodeReadEvent(String barcodeData, String codeId, String aimId) {
        this.barcodeData = barcodeData;
        this.codeId = codeId;
        this.aimId = aimId;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getAimId() {
        return aimId;
    }

    /**
     * Always UTF-8 in this stub; the SDK's event reports each read's charset.
     */
    public Charset getCharset() {
        return StandardCharsets.UTF_8;
    }
}
