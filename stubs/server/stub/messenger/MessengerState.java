// Stand-in for the messenger's socket.io server: the in-memory state it answers from
// (conversations, their messages with read flags, and the connected clients), seeded here.
package stub.messenger;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * All the messenger data the stand-in keeps. Every method is synchronized, since the socket
 * listeners run on several I/O threads. The maps and lists it hands out are fresh copies in the
 * plain JSON shape the app parses.
 */
final class MessengerState {

    /** ISO-8601 in UTC with milliseconds, which Gson's default Date adapter reads. */
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static final class Message {
        final String id;
        final String conversationId;
        final String author;
        final Date date;
        final String text;
        boolean read;

        Message(String id, String conversationId, String author, Date date, String text, boolean read) {
            this.id = id;
            this.conversationId = conversationId;
            this.author = author;
            this.date = date;
            this.text = text;
            this.read = read;
        }
    }

    static final class Room {
        final String id;
        final String name;
        /** User ids; an empty list means the room is open to every user. */
        final List<String> members;
        final Date created;
        final List<Message> messages = new ArrayList<>();

        Room(String id, String name, List<String> members, Date created) {
            this.id = id;
            this.name = name;
            this.members = members;
            this.created = created;
        }

        boolean visibleTo(String user) {
            return members.isEmpty() || members.contains(user);
        }

        Date lastActivity() {
            return messages.isEmpty() ? created : messages.get(messages.size() - 1).date;
        }
    }

    /** Rooms in creation order, by id. */
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** Users the stand-in shows as online without a real connection: user id to socket id. */
    private final Map<String, String> seededOnline = new TreeMap<>();
    /** Real connections: session id to user id, in connection order. */
    private final Map<UUID, String> sessions = new LinkedHashMap<>();
    private int nextRoom = 1;
    private int nextMessage = 1;

    MessengerState() {
        seed();
    }

    // region seed

    private void seed() {
        seededOnline.put("118", "seed-socket-118");
        seededOnline.put("402", "seed-socket-402");

        Room shift = room("Warehouse shift", at("2026-12-14T06:00:00Z"), "203", "118");
        message(shift, "118", at("2026-12-15T07:10:00Z"), "Pallet 14 is ready for pickup", true);
        message(shift, "203", at("2026-12-15T07:12:00Z"), "On my way", true);
        message(shift, "118", at("2026-12-15T07:20:00Z"), "Dock 3, not dock 2", false);

        Room kitchen = room("Kitchen orders", at("2026-12-14T06:30:00Z"), "203", "311");
        message(kitchen, "311", at("2026-12-15T05:45:00Z"), "Daily order list is updated", false);
        message(kitchen, "311", at("2026-12-15T05:47:00Z"), "Please confirm the bread count", false);

        Room delivery = room("Delivery team", at("2026-12-13T08:00:00Z"), "203", "118", "402", "517");
        message(delivery, "402", at("2026-12-14T16:30:00Z"), "Van 2 is back", true);
        message(delivery, "203", at("2026-12-14T16:31:00Z"), "Thanks", true);

        room("Store front", at("2026-12-15T09:00:00Z"), "203", "517");

        Room accounting = room("Accounting", at("2026-12-12T10:00:00Z"), "311", "402");
        message(accounting, "311", at("2026-12-12T10:05:00Z"), "Month-end report draft", false);
    }

    private static Date at(String iso) {
        return Date.from(Instant.parse(iso));
    }

    private Room room(String name, Date created, String... members) {
        Room room = new Room("r" + nextRoom++, name, new ArrayList<>(Arrays.asList(members)), created);
        rooms.put(room.id, room);
        return room;
    }

    private Message message(Room room, String author, Date date, String text, boolean read) {
        Message message = new Message("m" + nextMessage++, room.id, author, date, text, read);
        room.messages.add(message);
        return message;
    }

    // endregion

    // region rooms and messages

    synchronized String addRoom(String name, String... members) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("room name must not be blank");
        }
        List<String> memberList = new ArrayList<>();
        if (members != null) {
            for (String member : members) {
                if (member != null && !member.trim().isEmpty() && !memberList.contains(member.trim())) {
                    memberList.add(member.trim());
                }
            }
        }
        Room room = new Room("r" + nextRoom++, name.trim(), memberList, new Date());
        rooms.put(room.id, room);
        return room.id;
    }

    /**
     * The rooms the user may see, as JSON-shaped maps. A null or empty filter means all of them;
     * otherwise only those whose id is in the filter.
     */
    synchronized List<Map<String, Object>> roomsFor(String user, Collection<String> onlyIds) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.visibleTo(user) && (onlyIds == null || onlyIds.isEmpty() || onlyIds.contains(room.id))) {
                out.add(roomJson(room));
            }
        }
        return out;
    }

    /** Messages in the user's rooms written by someone else and not yet read, oldest first. */
    synchronized List<Map<String, Object>> unreadFor(String user, Collection<String> onlyIds) {
        List<Message> unread = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (!room.visibleTo(user) || (onlyIds != null && !onlyIds.isEmpty() && !onlyIds.contains(room.id))) {
                continue;
            }
            for (Message message : room.messages) {
                if (!message.read && !user.equals(message.author)) {
                    unread.add(message);
                }
            }
        }
        unread.sort((a, b) -> a.date.compareTo(b.date));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Message message : unread) {
            out.add(messageJson(message));
        }
        return out;
    }

    /** Adds a message from the user to a room they may see; null when the room is unknown to them. */
    synchronized Map<String, Object> postMessage(String user, String conversationId, String text) {
        Room room = rooms.get(conversationId);
        if (room == null || !room.visibleTo(user) || text == null) {
            return null;
        }
        message(room, user, new Date(), text, false);
        return roomJson(room);
    }

    /** Marks every message by others in the room as read; null when the room is unknown to the user. */
    synchronized Map<String, Object> markRead(String user, String conversationId) {
        Room room = rooms.get(conversationId);
        if (room == null || !room.visibleTo(user)) {
            return null;
        }
        for (Message message : room.messages) {
            if (!user.equals(message.author)) {
                message.read = true;
            }
        }
        return roomJson(room);
    }

    /** Whether a change to this room concerns the user (so the user is told about it). */
    synchronized boolean concerns(String conversationId, String user) {
        Room room = rooms.get(conversationId);
        return room != null && room.visibleTo(user);
    }

    private static Map<String, Object> roomJson(Room room) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("_id", room.id);
        json.put("name", room.name);
        json.put("members", new ArrayList<>(room.members));
        json.put("date", ISO.format(room.lastActivity().toInstant()));
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Message message : room.messages) {
            messages.add(messageJson(message));
        }
        json.put("lastMessage", messages.isEmpty() ? null : messages.get(messages.size() - 1));
        json.put("messages", messages);
        return json;
    }

    private static Map<String, Object> messageJson(Message message) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("_id", message.id);
        json.put("conversationId", message.conversationId);
        json.put("author", message.author);
        json.put("date", ISO.format(message.date.toInstant()));
        json.put("text", message.text);
        json.put("read", message.read);
        return json;
    }

    // endregion

    // region clients

    synchronized void connected(UUID session, String user) {
        sessions.put(session, user);
    }

    synchronized void disconnected(UUID session) {
        sessions.remove(session);
    }

    /**
     * Online users keyed by user id, each with the socket id it is reached by: the seeded users,
     * then the real connections (a user's latest connection wins).
     */
    synchronized Map<String, Object> clients() {
        Map<String, Object> out = new TreeMap<>();
        for (Map.Entry<String, String> entry : seededOnline.entrySet()) {
            out.put(entry.getKey(), socketJson(entry.getValue()));
        }
        for (Map.Entry<UUID, String> entry : sessions.entrySet()) {
            out.put(entry.getValue(), socketJson(entry.getKey().toString()));
        }
        return out;
    }

    private static Map<String, Object> socketJson(String socketId) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("socket", socketId);
        return json;
    }

    // endregion
}
