/*
 * Lets the Flutter screens call the Android host, and lets the host push scans to Flutter, over
 * named message channels that share one codec. Data classes cross as a type byte followed by a
 * list of their fields, so each toList and fromList pair must keep the same field order.
 * AndroidApi.setUp and ScannerApi.setUp bind each interface method to its own channel through
 * setUpChannel, which wraps every reply in a list. ScannerEventApi goes the other way and reads
 * that same list shape back from the Dart side.
 */
package aero.norvarix.erp.pigeons;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The messages between the Flutter screens and the Android host, in the shape of Pigeon's Java
 * output: one channel per method, arguments and replies travel as lists, and the data classes as
 * lists of their fields.
 */
public class FlutterPlatform {

    /**
     * Every channel name is this prefix, then the api name, a dot and the method, for example the
     * prefix followed by AndroidApi.getAccountStorage. The Dart side has to listen and call under
     * exactly these names.
     */
    private static final String CHANNEL_PREFIX = "dev.flutter.pigeon.erp_mobile.";

    /**
     * Sent by ordinal, not by name: NEXT_AWB travels as 1, so reordering or inserting constants
     * changes what the other side reads.
     */
    public enum AwbScreen2DScannerMode {
        PIECES_FOR_AWB,
        NEXT_AWB
    }

    public enum AwbScanStrategy {
        STRICT,
        UNIFIED
    }

    /**
     * Its getters promise non-null values, but a bare instance, or one built with a setter
     * skipped, holds nulls.
     */
    public static final class AccountStorage {
        private String hostUrl;
        private String cookie;
        private String token;

        public @NonNull String getHostUrl() { return hostUrl; }

        public void setHostUrl(@NonNull String value) { hostUrl = value; }

        public @NonNull String getCookie() { return cookie; }

        public void setCookie(@NonNull String value) { cookie = value; }

        public @NonNull String getToken() { return token; }

        public void setToken(@NonNull String value) { token = value; }

        /**
         * build hands out the builder's single instance rather than a copy, so a setter called
         * after build still changes the object already returned.
         */
        public static final class Builder {
            private final AccountStorage result = new AccountStorage();

            public @NonNull Builder setHostUrl(@NonNull String value) { result.hostUrl = value; return this; }

            public @NonNull Builder setCookie(@NonNull String value) { result.cookie = value; return this; }

            public @NonNull Builder setToken(@NonNull String value) { result.token = value; return this; }

            public @NonNull AccountStorage build() { return result; }
        }

        /**
         * This field order is the wire order that fromList reads back: host URL, cookie, token.
         */
        @NonNull ArrayList<Object> toList() {
            return new ArrayList<>(Arrays.asList(hostUrl, cookie, token));
        }

        /**
         * Casts each slot to String; a list shorter than three items throws
         * IndexOutOfBoundsException.
         */
        static @NonNull AccountStorage fromList(@NonNull List<Object> list) {
            return new Builder().setHostUrl((String) list.get(0)).setCookie((String) list.get(1))
                    .setToken((String) list.get(2)).build();
        }
    }

    public static final class AppRemoteConfig {
        private AwbScreen2DScannerMode awbScreen2DScannerMode;
        private AwbScanStrategy searchAwbScreenScanStrategy;

        public @NonNull AwbScreen2DScannerMode getAwbScreen2DScannerMode() { return awbScreen2DScannerMode; }

        public @NonNull AwbScanStrategy getSearchAwbScreenScanStrategy() { return searchAwbScreenScanStrategy; }

        public static final class Builder {
            private final AppRemoteConfig result = new AppRemoteConfig();

            public @NonNull Builder setAwbScreen2DScannerMode(@NonNull AwbScreen2DScannerMode value) {
                result.awbScreen2DScannerMode = value;
                return this;
            }

            public @NonNull Builder setSearchAwbScreenScanStrategy(@NonNull AwbScanStrategy value) {
                result.searchAwbScreenScanStrategy = value;
                return this;
            }

            public @NonNull AppRemoteConfig build() { return result; }
        }

        /**
         * Each enum goes as its ordinal, so NEXT_AWB with STRICT becomes [1, 0].
         */
        @NonNull ArrayList<Object> toList() {
            return new ArrayList<>(Arrays.asList(awbScreen2DScannerMode.ordinal(), searchAwbScreenScanStrategy.ordinal()));
        }

        /**
         * Maps the ordinals back through values(), so [1, 0] gives NEXT_AWB and STRICT; an ordinal
         * past the last constant throws ArrayIndexOutOfBoundsException.
         */
        static @NonNull AppRemoteConfig fromList(@NonNull List<Object> list) {
            return new Builder()
                    .setAwbScreen2DScannerMode(AwbScreen2DScannerMode.values()[(Integer) list.get(0)])
                    .setSearchAwbScreenScanStrategy(AwbScanStrategy.values()[(Integer) list.get(1)])
                    .build();
        }
    }

    public static final class DeviceApi {
        private Boolean isSupportAnyCamera;

        public @NonNull Boolean getIsSupportAnyCamera() { return isSupportAnyCamera; }

        public static final class Builder {
            private final DeviceApi result = new DeviceApi();

            public @NonNull Builder setIsSupportAnyCamera(@NonNull Boolean value) {
                result.isSupportAnyCamera = value;
                return this;
            }

            public @NonNull DeviceApi build() { return result; }
        }

        @NonNull ArrayList<Object> toList() {
            // The Object cast makes asList build a one-item List<Object>, the type the ArrayList
            // constructor needs here.
            return new ArrayList<>(Arrays.asList((Object) isSupportAnyCamera));
        }

        static @NonNull DeviceApi fromList(@NonNull List<Object> list) {
            return new Builder().setIsSupportAnyCamera((Boolean) list.get(0)).build();
        }
    }

    /**
     * Unlike the other data classes, every field here may be null, and fromList passes nulls
     * through unchanged.
     */
    public static final class ScannedData {
        private String code;
        private String codeId;
        private String aimId;
        private String charset;

        public @Nullable String getCode() { return code; }

        public @Nullable String getCodeId() { return codeId; }

        public @Nullable String getAimId() { return aimId; }

        public @Nullable String getCharset() { return charset; }

        public static final class Builder {
            private final ScannedData result = new ScannedData();

            public @NonNull Builder setCode(@Nullable String value) { result.code = value; return this; }

            public @NonNull Builder setCodeId(@Nullable String value) { result.codeId = value; return this; }

            public @NonNull Builder setAimId(@Nullable String value) { result.aimId = value; return this; }

            public @NonNull Builder setCharset(@Nullable String value) { result.charset = value; return this; }

            public @NonNull ScannedData build() { return result; }
        }

        @NonNull ArrayList<Object> toList() {
            return new ArrayList<>(Arrays.asList(code, codeId, aimId, charset));
        }

        static @NonNull ScannedData fromList(@NonNull List<Object> list) {
            return new Builder().setCode((String) list.get(0)).setCodeId((String) list.get(1))
                    .setAimId((String) list.get(2)).setCharset((String) list.get(3)).build();
        }
    }

    /** The answer to a call the host makes on the Dart side. */
    public interface VoidResult {
        void success();

        void error(@NonNull Throwable error);
    }

    /** Writes each data class as its type byte and its field list. */
    private static class PigeonCodec extends StandardMessageCodec {
        /**
         * One shared instance, which getCodec hands to every channel.
         */
        static final PigeonCodec INSTANCE = new PigeonCodec();

        /**
         * Reads the type byte that writeValue wrote and rebuilds the class from the field list
         * that follows; any other byte falls through to the standard types.
         */
        @Override
        protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
            switch (type) {
                // These tags must pair with those in writeValue: reading 129 must give back the
                // class that was written under 129.
                case (byte) 129: return AccountStorage.fromList((List<Object>) readValue(buffer));
                case (byte) 130: return AppRemoteConfig.fromList((List<Object>) readValue(buffer));
                case (byte) 131: return DeviceApi.fromList((List<Object>) readValue(buffer));
                case (byte) 132: return ScannedData.fromList((List<Object>) readValue(buffer));
                default: return super.readValueOfType(type, buffer);
            }
        }

        /**
         * Checks the four data classes before falling back to the standard codec, which cannot
         * write them; each field list is then written recursively as an ordinary list.
         */
        @Override
        protected void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
            if (value instanceof AccountStorage) {
                stream.write(129);
                writeValue(stream, ((AccountStorage) value).toList());
            } else if (value instanceof AppRemoteConfig) {
                stream.write(130);
                writeValue(stream, ((AppRemoteConfig) value).toList());
            } else if (value instanceof DeviceApi) {
                stream.write(131);
                writeValue(stream, ((DeviceApi) value).toList());
            } else if (value instanceof ScannedData) {
                stream.write(132);
                writeValue(stream, ((ScannedData) value).toList());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    public static @NonNull MessageCodec<Object> getCodec() {
        return PigeonCodec.INSTANCE;
    }

    /** A host method: takes the call's argument list, gives the value to reply with. */
    private interface HostCall {
        Object call(List<Object> args);
    }

    /**
     * Replies [result] on success and [class name, message, details] when the host throws, as
     * Pigeon does; a null api removes the channel's handler.
     */
    private static void setUpChannel(BinaryMessenger messenger, String api, String method, boolean isSet, HostCall call) {
        // A new channel object on each call; handlers attach to the messenger by name, so this
        // object need not be kept.
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(messenger, CHANNEL_PREFIX + api + "." + method, getCodec());
        // With no api, the handler registered under this name is removed and nothing is installed.
        if (!isSet) {
            channel.setMessageHandler(null);
            return;
        }
        // On success the reply is [value], which is [null] for void methods; on failure it has
        // three items, so the other side can tell the two apart by size.
        channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            try {
                // The message is the argument list; methods that take no argument ignore it.
                wrapped.add(call.call((List<Object>) message));
            } catch (Throwable exception) {
                wrapped.add(exception.getClass().getSimpleName());
                // toString gives the class name and the message, for example
                // "java.lang.IllegalStateException: no camera".
                wrapped.add(exception.toString());
                wrapped.add(null);
            }
            reply.reply(wrapped);
        });
    }

    /** What the host offers the Flutter screens. */
    public interface AndroidApi {
        @NonNull AccountStorage getAccountStorage();

        void setAccountStorage(@NonNull AccountStorage accountStorage);

        @NonNull AppRemoteConfig getAppRemoteConfig();

        void navigateToApp();

        @NonNull DeviceApi getDeviceApi();

        static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable AndroidApi api) {
            // The lambdas below capture api even when it is null; setUpChannel never installs them
            // in that case, so none of them runs.
            boolean isSet = api != null;
            setUpChannel(binaryMessenger, "AndroidApi", "getAccountStorage", isSet, args -> api.getAccountStorage());
            setUpChannel(binaryMessenger, "AndroidApi", "setAccountStorage", isSet, args -> {
                // The codec has already turned the tagged list back into an AccountStorage, so a
                // plain cast is enough.
                api.setAccountStorage((AccountStorage) args.get(0));
                return null;
            });
            setUpChannel(binaryMessenger, "AndroidApi", "getAppRemoteConfig", isSet, args -> api.getAppRemoteConfig());
            setUpChannel(binaryMessenger, "AndroidApi", "navigateToApp", isSet, args -> {
                api.navigateToApp();
                return null;
            });
            setUpChannel(binaryMessenger, "AndroidApi", "getDeviceApi", isSet, args -> api.getDeviceApi());
        }
    }

    /** The hardware reader, claimed and released by the Flutter screens. */
    public interface ScannerApi {
        @NonNull Boolean isSupported();

        void resumeScanner();

        void pauseScanner();

        void stopScanner();

        void startScanner();

        static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable ScannerApi api) {
            boolean isSet = api != null;
            // The Boolean becomes the reply value; the void methods below return null, so their
            // reply is [null].
            setUpChannel(binaryMessenger, "ScannerApi", "isSupported", isSet, args -> api.isSupported());
            setUpChannel(binaryMessenger, "ScannerApi", "resumeScanner", isSet, args -> {
                api.resumeScanner();
                return null;
            });
            setUpChannel(binaryMessenger, "ScannerApi", "pauseScanner", isSet, args -> {
                api.pauseScanner();
                return null;
            });
            setUpChannel(binaryMessenger, "ScannerApi", "stopScanner", isSet, args -> {
                api.stopScanner();
                return null;
            });
            setUpChannel(binaryMessenger, "ScannerApi", "startScanner", isSet, args -> {
                api.startScanner();
                return null;
            });
        }
    }

    /** Scans that the host hands to the Dart side. */
    public static class ScannerEventApi {
        private final BinaryMessenger binaryMessenger;

        public ScannerEventApi(@NonNull BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        /** A null reply means nothing listens on the Dart side; a reply of three items is an error. */
        public void onEvent(@NonNull ScannedData dataArg, @NonNull VoidResult result) {
            // The data goes as a one-item argument list, which the codec writes under its tag.
            new BasicMessageChannel<>(binaryMessenger, CHANNEL_PREFIX + "ScannerEventApi.onEvent", getCodec())
                    .send(new ArrayList<>(Arrays.asList((Object) dataArg)), reply -> {
                        // The reply uses the same list shape as setUpChannel: one item on success,
                        // or a longer list whose item 1 is the message on failure.
                        List<Object> list = (List<Object>) reply;
                        if (list == null) {
                            result.error(new IllegalStateException("Unable to establish connection on channel."));
                        } else if (list.size() > 1) {
                            result.error(new IllegalStateException((String) list.get(1)));
                        } else {
                            result.success();
                        }
                    });
        }
    }
}
