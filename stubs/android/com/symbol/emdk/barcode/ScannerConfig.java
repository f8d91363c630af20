// Stand-in for Zebra EMDK's ScannerConfig: the decoder and imager settings the app writes; the stand-in scanner keeps them without acting on them.
package com.symbol.emdk.barcode;

public final class ScannerConfig {
    public final DecoderParams decoderParams = new DecoderParams();
    public final ReaderParams readerParams = new ReaderParams();

    public static final class DecoderParams {
        public final Decoder code128 = new Decoder();
        public final Decoder qrCode = new Decoder();
        public final Decoder code39 = new Decoder();
    }

    public static final class Decoder {
        public boolean enabled;
    }

    public static final class ReaderParams {
        public final ReaderSpecific readerSpecific = new ReaderSpecific();
    }

    public static final class ReaderSpecific {
        public final ImagerSpecific imagerSpecific = new ImagerSpecific();
    }

    public static final class ImagerSpecific {
        public int beamTimer;
        public int sameSymbolTimeout;
    }
}
