// Stand-in for the messenger's socket.io server (Engine.IO v3, websocket over TLS), for tests:
// it answers the app's messenger events from the in-memory state in MessengerState.
package stub.messenger;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the default namespace "/" on https/wss with the key store stub-tls.p12. A client must
 * send the query parameter {@code user} (its user id); {@code namespace} is accepted as sent.
 * Every answer is a JSON object {@code {"type": <event name>, "data": ...}}; see the handlers
 * below for what each event does.
 */
public final class MessengerServer {

    static final String EVENT_GET_CONVERSATION = "getConversation";
    static final String EVENT_UPDATE_CLIENTS = "update-clients";
    static final String EVENT_GET_UNREAD_MESSAGES = "getUnreadMessages";
    static final String EVENT_UPDATE_CONVERSATION_FROM = "updateConversationsFrom";
    static final String EVENT_UPDATE_CONVERSATION_TO = "updateConversationsTo";

    private static final String KEY_STORE_RESOURCE = "stub-tls.p12";
    private static final Path KEY_STORE_FILE = Paths.get("stubs", "server", "stub-tls.p12");
    private static final String KEY_STORE_PASSWORD = "stubpass";

    private static final ObjectMapper JSON = new ObjectMapper();

    private final MessengerState state = new MessengerState();
    private final SocketIOServer server;

    private MessengerServer(int port) {
        Configuration config = new Configuration();
        config.setPort(port);
        config.setKeyStore(new ByteArrayInputStream(keyStoreBytes()));
        config.setKeyStorePassword(KEY_STORE_PASSWORD);
        config.setKeyStoreFormat("PKCS12");
        config.setSSLProtocol("TLS");
        config.getSocketConfig().setReuseAddress(true);
        // The app's URL carries its user id; a handshake without one is refused.
        config.setAuthorizationListener(handshake -> userOf(handshake.getSingleUrlParam("user")) != null);
        server = new SocketIOServer(config);

        server.addConnectListener(client -> {
            state.connected(client.getSessionId(), userOf(client));
            broadcastClients();
        });
        server.addDisconnectListener(client -> {
            state.disconnected(client.getSessionId());
            broadcastClients();
        });
        server.addEventListener(EVENT_GET_CONVERSATION, Object.class, this::onGetConversation);
        server.addEventListener(EVENT_GET_UNREAD_MESSAGES, Object.class, this::onGetUnreadMessages);
        server.addEventListener(EVENT_UPDATE_CLIENTS, Object.class, this::onUpdateClients);
        server.addEventListener(EVENT_UPDATE_CONVERSATION_TO, Object.class, this::onUpdateConversationsTo);
    }

    // region public API

    /** Starts a server on the port (all interfaces) and returns once it listens. */
    public static MessengerServer start(int port) {
        MessengerServer messenger = new MessengerServer(port);
        try {
            messenger.server.start();
        } catch (RuntimeException e) {
            messenger.server.stop();
            throw e;
        }
        return messenger;
    }

    public void stop() {
        server.stop();
    }

    /**
     * Adds an empty room that the next {@code getConversation} shows. With no members it is shown
     * to every user; otherwise only to the members listed (user ids such as "203").
     *
     * @return the new room's id
     */
    public String addRoom(String name, String... memberUserIds) {
        return state.addRoom(name, memberUserIds);
    }

    /** Runs the stand-in on port 443, or on the port given as the first argument. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        MessengerServer messenger = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(messenger::stop));
        System.out.println("messenger stand-in listening on port " + port);
        Thread.currentThread().join();
    }

    // endregion

    // region events

    /**
     * Request: nothing, or data naming conversations ("r1", ["r1"], {"conversationId": "r1"}).
     * Answer: {"type":"getConversation","data":[room, ...]} with the user's rooms.
     */
    private void onGetConversation(SocketIOClient client, Object payload, AckRequest ack) {
        guard(() -> reply(client, ack, EVENT_GET_CONVERSATION,
                state.roomsFor(userOf(client), conversationIds(body(payload)))));
    }

    /**
     * Request: {"type":"getUnreadMessages","data":[]} (all rooms), or data listing conversation
     * ids. Answer: {"type":"getUnreadMessages","data":[message, ...]}, the messages by others not
     * yet read.
     */
    private void onGetUnreadMessages(SocketIOClient client, Object payload, AckRequest ack) {
        guard(() -> reply(client, ack, EVENT_GET_UNREAD_MESSAGES,
                state.unreadFor(userOf(client), conversationIds(body(payload)))));
    }

    /** Request: anything. Answer: {"type":"update-clients","data":{userId: {"socket": id}}}. */
    private void onUpdateClients(SocketIOClient client, Object payload, AckRequest ack) {
        guard(() -> reply(client, ack, EVENT_UPDATE_CLIENTS, state.clients()));
    }

    /**
     * Request data, one object or a list of them: {"conversationId": "r1", "text": "..."} posts
     * a message as the user; {"conversationId": "r1", "read": true} marks the room's messages by
     * others as read. Every connected member of a changed room then gets
     * {"type":"updateConversationsFrom","data":[room, ...]}. An ack, if asked for, gets
     * {"type":"updateConversationsTo","data":[changed room, ...]}.
     */
    private void onUpdateConversationsTo(SocketIOClient client, Object payload, AckRequest ack) {
        guard(() -> {
            String user = userOf(client);
            Object body = body(payload);
            List<Object> updates = new ArrayList<>();
            if (body instanceof List) {
                updates.addAll((List<?>) body);
            } else if (body != null) {
                updates.add(body);
            }
            Map<String, Map<String, Object>> changed = new LinkedHashMap<>();
            for (Object update : updates) {
                if (!(update instanceof Map)) {
                    continue;
                }
                Map<?, ?> fields = (Map<?, ?>) update;
                String conversationId = conversationId(fields);
                Object text = fields.get("text");
                Map<String, Object> room = null;
                if (conversationId != null && text != null) {
                    room = state.postMessage(user, conversationId, String.valueOf(text));
                } else if (conversationId != null && Boolean.TRUE.equals(fields.get("read"))) {
                    room = state.markRead(user, conversationId);
                }
                if (room != null) {
                    changed.put(conversationId, room);
                }
            }
            if (ack.isAckRequested()) {
                ack.sendAckData(envelope(EVENT_UPDATE_CONVERSATION_TO, new ArrayList<>(changed.values())));
            }
            if (changed.isEmpty()) {
                return;
            }
            for (SocketIOClient other : server.getAllClients()) {
                String otherUser = userOf(other);
                List<Map<String, Object>> rooms = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> entry : changed.entrySet()) {
                    if (state.concerns(entry.getKey(), otherUser)) {
                        rooms.add(entry.getValue());
                    }
                }
                if (!rooms.isEmpty()) {
                    other.sendEvent(EVENT_UPDATE_CONVERSATION_FROM, envelope(EVENT_UPDATE_CONVERSATION_FROM, rooms));
                }
            }
        });
    }

    private void broadcastClients() {
        guard(() -> server.getBroadcastOperations()
                .sendEvent(EVENT_UPDATE_CLIENTS, envelope(EVENT_UPDATE_CLIENTS, state.clients())));
    }

    // endregion

    // region helpers

    /** Answers through the ack when the client asked for one, else as an event of the same name. */
    private static void reply(SocketIOClient client, AckRequest ack, String event, Object data) {
        Map<String, Object> answer = envelope(event, data);
        if (ack.isAckRequested()) {
            ack.sendAckData(answer);
        } else {
            client.sendEvent(event, answer);
        }
    }

    private static Map<String, Object> envelope(String event, Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("type", event);
        json.put("data", data);
        return json;
    }

    /** The payload's "data" when it is a {"type", "data"} event object; a JSON string is parsed first. */
    private static Object body(Object payload) {
        Object value = payload;
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    value = JSON.readValue(text, Object.class);
                } catch (IOException notJson) {
                    return payload;
                }
            }
        }
        if (value instanceof Map && ((Map<?, ?>) value).containsKey("data")) {
            return ((Map<?, ?>) value).get("data");
        }
        return value;
    }

    /** Conversation ids named by request data; null (meaning all) when it names none. */
    private static Set<String> conversationIds(Object body) {
        Set<String> ids = new LinkedHashSet<>();
        if (body instanceof Collection) {
            for (Object item : (Collection<?>) body) {
                addId(ids, item);
            }
        } else {
            addId(ids, body);
        }
        return ids.isEmpty() ? null : ids;
    }

    private static void addId(Set<String> ids, Object item) {
        if (item instanceof String && !((String) item).trim().isEmpty()) {
            ids.add(((String) item).trim());
        } else if (item instanceof Map) {
            String id = conversationId((Map<?, ?>) item);
            if (id != null) {
                ids.add(id);
            }
        }
    }

    private static String conversationId(Map<?, ?> fields) {
        Object id = fields.get("conversationId");
        if (id == null) {
            id = fields.get("_id");
        }
        return id == null ? null : String.valueOf(id);
    }

    private static String userOf(SocketIOClient client) {
        return userOf(client.getHandshakeData().getSingleUrlParam("user"));
    }

    private static String userOf(String param) {
        return param == null || param.trim().isEmpty() ? null : param.trim();
    }

    /** Listener errors would vanish into the library's logger; print them instead. */
    private static void guard(Runnable handler) {
        try {
            handler.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static byte[] keyStoreBytes() {
        try {
            try (InputStream in = MessengerServer.class.getClassLoader().getResourceAsStream(KEY_STORE_RESOURCE)) {
                if (in != null) {
                    return in.readAllBytes();
                }
            }
            if (Files.isRegularFile(KEY_STORE_FILE)) {
                return Files.readAllBytes(KEY_STORE_FILE);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the key store " + KEY_STORE_RESOURCE, e);
        }
        throw new IllegalStateException("key store not found: class-path resource " + KEY_STORE_RESOURCE
                + " or file " + KEY_STORE_FILE.toAbsolutePath());
    }

    // endregion
}
