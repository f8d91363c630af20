// Stand-in for Flutter's DartExecutor: no Dart runs; it is the host's end of an in-process messenger whose other end, getDartSide(), is for whoever plays the Dart side (a test).
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message sent on one end reaches the handler set for that channel on the other end, and the
 * reply comes back to the sender's callback (null when no handler is set). Both the handler and the
 * reply callback are posted on the main looper, as on the platform thread in Flutter.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final DartExecutor otherEnd;

    public DartExecutor() {
        otherEnd = new DartExecutor(this);
    }

    private DartExecutor(DartExecutor otherEnd) {
        this.otherEnd = otherEnd;
    }

    /** The messenger the Dart side uses: it sends to the handlers set here, and its handlers get what is sent here. */
    public BinaryMessenger getDartSide() {
        return otherEnd;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        mainThread.post(() -> {
            BinaryReply reply = answer -> {
                if (callback != null) {
                    mainThread.post(() -> callback.reply(answer));
                }
            };
            BinaryMessageHandler handler = otherEnd.handlers.get(channel);
            if (handler == null) {
                reply.reply(null);
            } else {
                handler.onMessage(message, reply);
            }
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
