// Stand-in for Flutter's BinaryMessenger: sends encoded messages on named channels and receives them through handlers.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Sends without waiting for a reply. */
    default void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /** The callback, if not null, gets the reply, or null when nothing handles the channel on the other side. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** A null handler removes the one set for the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
