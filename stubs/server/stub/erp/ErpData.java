// Stand-in for the ERP server (a stand-in, not the real server): the in-memory data behind
// ErpServer, seeded from seed.json, and the work each endpoint does on it.
package stub.erp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class ErpData {

    /** One login. Its bearer token and its PHPSESSID cookie both lead back to it. */
    record Session(String token, String cookie, String userId) {
    }

    /** A request the data turns down; code says why (400 invalid, 403 not allowed, 404 unknown). */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Not a permission of its own: AWB browsing without the disableEditAwb block. */
    static final String EDIT_AWB = "editAwb";

    /** The driver screens' status names; a booking stores the 1-based position as its code. */
    private static final List<String> BOOKING_STATUSES = List.of("NEW", "QUOTED", "ON HOLD",
            "CONFIRMED", "APPROVED", "ACTIVE", "READY", "CHECKED", "RELEASED", "DELIVERED", "ACCEPTED",
            "COMPLETED", "CANCELLED");
    private static final List<String> PROFILE_FIELDS = List.of("fname", "mname", "sname",
            "contact_name", "email", "phone", "cell", "currency_id", "sex", "timezone", "use_metric",
            "dim_unit", "localtime", "iata", "lang");
    private static final List<String> PIECE_FIELDS = List.of("piece_no", "barcode", "weight", "length",
            "width", "height", "warehouse_id");
    private static final List<String> FLIGHT_DATE_FIELDS = List.of("departure_date", "arrival_date",
            "create_date");
    private static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)?( \\d{2}:\\d{2}:\\d{2})?");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String COOKIE_CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private final JsonObject settings;
    private final JsonArray users;
    private final JsonArray airports;
    private final JsonArray companies;
    private final JsonArray fuelRates;
    private final JsonArray warehouses;
    private final JsonArray awbs;
    private final JsonArray pieces;
    private final JsonArray awbFiles;
    private final JsonArray flights;
    private final JsonArray orderStatuses;
    private final JsonArray bookings;
    private final JsonArray orders;
    private final JsonArray enquiries;
    /** Stored file contents by path: user photos, AWB files and cake order photos. */
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, Session> sessionsByToken = new HashMap<>();
    private final Map<String, Session> sessionsByCookie = new HashMap<>();
    private final Map<String, Integer> wrongPasswords = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ErpData(JsonObject seed) {
        settings = seed.getAsJsonObject("settings");
        users = seed.getAsJsonArray("users");
        airports = seed.getAsJsonArray("airports");
        companies = seed.getAsJsonArray("companies");
        fuelRates = seed.getAsJsonArray("fuel_rates");
        warehouses = seed.getAsJsonArray("warehouses");
        awbs = seed.getAsJsonArray("awbs");
        pieces = seed.getAsJsonArray("pieces");
        awbFiles = seed.getAsJsonArray("awb_files");
        flights = seed.getAsJsonArray("flights");
        orderStatuses = seed.getAsJsonArray("order_statuses");
        bookings = seed.getAsJsonArray("bookings");
        orders = seed.getAsJsonArray("orders");
        enquiries = seed.getAsJsonArray("enquiries");
        rows(users).forEach(user -> blobs.put(str(user, "photo"), Media.png(64, str(user, "photo_color"))));
        blobs.put(str(settings, "customer_logo").substring(1), Media.svg("1565C0"));
        rows(awbFiles).forEach(file -> {
            file.addProperty("path", "awb_files/" + str(file, "id") + "." + str(file, "ext"));
            blobs.put(str(file, "path"), Media.png(64, str(file, "color")));
        });
        rows(orders).forEach(order -> {
            order.add("files", new JsonArray());
            order.add("executors", new JsonArray());
        });
    }

    /** Reads the seed from the class path, else from the source folder, dated from today. */
    static ErpData load() {
        try (InputStream resource = ErpData.class.getResourceAsStream("/stub/erp/seed.json")) {
            String text = resource != null
                    ? new String(resource.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of("stubs/server/stub/erp/seed.json"));
            JsonElement seed = resolveDates(JsonParser.parseString(text), LocalDate.now());
            return new ErpData(seed.getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the stand-in seed", e);
        }
    }

    private static JsonElement resolveDates(JsonElement element, LocalDate today) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            element.getAsJsonObject().entrySet()
                    .forEach(entry -> copy.add(entry.getKey(), resolveDates(entry.getValue(), today)));
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(item -> copy.add(resolveDates(item, today)));
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher relative = RELATIVE_DATE.matcher(element.getAsString());
            if (relative.matches()) {
                long days = relative.group(1) == null ? 0 : Long.parseLong(relative.group(1));
                String time = relative.group(2) == null ? "" : relative.group(2);
                return new JsonPrimitive(today.plusDays(days) + time);
            }
        }
        return element;
    }

    // region Sessions

    synchronized JsonObject login(JsonElement request) {
        JsonObject body = object(request, "the login request");
        if (!"login".equals(str(body, "method"))) {
            throw new IllegalArgumentException("Unknown method " + str(body, "method"));
        }
        JsonObject serial = object(body.get("serial"), "serial");
        String login = required(serial, "_login");
        JsonObject user = find(users, "login", login);
        JsonObject answer = new JsonObject();
        if (user == null || !str(user, "password").equals(str(serial, "_passwd"))) {
            String message = "Wrong login or password";
            answer.addProperty("status", false);
            answer.addProperty("message", message);
            answer.addProperty("token", "");
            answer.addProperty("id", 0);
            answer.addProperty("error", message);
            answer.addProperty("code", 401);
            answer.addProperty("wrongPassCount", wrongPasswords.merge(login, 1, Integer::sum));
            return answer;
        }
        wrongPasswords.remove(login);
        Session session = new Session(HexFormat.of().formatHex(randomBytes(20)), randomCookie(),
                str(user, "id"));
        sessionsByToken.put(session.token(), session);
        sessionsByCookie.put(session.cookie(), session);
        answer.addProperty("status", true);
        answer.addProperty("message", "Logged in");
        answer.addProperty("token", session.token());
        answer.addProperty("id", Integer.parseInt(session.userId()));
        answer.addProperty("error", "");
        answer.addProperty("code", 0);
        answer.addProperty("wrongPassCount", 0);
        return answer;
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private String randomCookie() {
        StringBuilder cookie = new StringBuilder();
        for (int i = 0; i < 26; i++) {
            cookie.append(COOKIE_CHARACTERS.charAt(random.nextInt(COOKIE_CHARACTERS.length())));
        }
        return cookie.toString();
    }

    synchronized Session sessionByToken(String token) {
        return sessionsByToken.get(token);
    }

    synchronized Session sessionByCookie(String cookie) {
        return sessionsByCookie.get(cookie);
    }

    /** Ends every session whose token or cookie is among the keys; true if any ended. */
    synchronized boolean logout(Collection<String> keys) {
        boolean ended = false;
        for (String key : keys) {
            Session session = sessionsByToken.containsKey(key)
                    ? sessionsByToken.get(key) : sessionsByCookie.get(key);
            if (session != null) {
                sessionsByToken.remove(session.token());
                sessionsByCookie.remove(session.cookie());
                ended = true;
            }
        }
        return ended;
    }

    synchronized boolean allows(Session session, String permission) {
        JsonArray granted = user(session).getAsJsonArray("permissions");
        if (EDIT_AWB.equals(permission)) {
            return granted.contains(new JsonPrimitive("awb_database_browse"))
                    && !granted.contains(new JsonPrimitive("disableEditAwb"));
        }
        return granted.contains(new JsonPrimitive(permission));
    }

    private JsonObject user(Session session) {
        return Objects.requireNonNull(find(users, "id", session.userId()));
    }

    // endregion
    // region Account

    /** Logos and app features always; user_data only for a session. */
    synchronized JsonObject decoration(Session session) {
        JsonObject data = new JsonObject();
        data.addProperty("customer_logo", str(settings, "customer_logo"));
        data.addProperty("norvarix_logo", str(settings, "norvarix_logo"));
        data.addProperty("norvarix_logo_small", str(settings, "norvarix_logo_small"));
        JsonObject features = new JsonObject();
        features.addProperty("key", "norvarixMobileERPAndroid");
        features.addProperty("value", settings.get("app_features").toString());
        JsonArray list = new JsonArray();
        list.add(features);
        data.add("settings", list);
        if (session != null) {
            data.add("user_data", userData(user(session)));
        }
        return data;
    }

    private static JsonObject userData(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.remove("password_history");
        view.remove("photo_color");
        return view;
    }

    synchronized JsonElement updateUser(Session session, JsonElement request) {
        JsonObject changes = object(object(request, "the request").get("serial"), "serial");
        JsonObject user = user(session);
        if (changes.has("id") && !str(changes, "id").equals(str(user, "id"))) {
            throw new Refusal(403, "You can only edit your own profile");
        }
        String email = str(changes, "email");
        if (!email.isEmpty() && !email.contains("@")) {
            throw new Refusal(400, "Invalid e-mail address: " + email);
        }
        String timezone = str(changes, "timezone");
        if (!timezone.isEmpty()) {
            try {
                ZoneId.of(timezone);
            } catch (DateTimeException e) {
                throw new Refusal(400, "Unknown time zone: " + timezone);
            }
        }
        PROFILE_FIELDS.stream()
                .filter(field -> changes.has(field) && !changes.get(field).isJsonNull())
                .forEach(field -> user.add(field, changes.get(field).deepCopy()));
        return userData(user);
    }

    /** The answer's own status and code tell the outcome: 910, 911 and 920 as the app knows them. */
    synchronized JsonElement changePassword(Session session, JsonElement request) {
        JsonObject serial = object(object(request, "the request").get("serial"), "serial");
        JsonObject user = user(session);
        String current = str(user, "password");
        String wanted = str(serial, "passwd1");
        JsonArray history = user.getAsJsonArray("password_history");
        if (!str(user, "login").equals(str(serial, "login"))) {
            return outcome(403, "You can only change your own password");
        }
        if (!current.equals(str(serial, "old"))) {
            return outcome(920, "The current password is wrong");
        }
        if (!wanted.equals(str(serial, "passwd2"))) {
            return outcome(910, "The new passwords do not match");
        }
        if (wanted.isEmpty()) {
            return outcome(400, "The new password is empty");
        }
        if (wanted.equals(current) || history.contains(new JsonPrimitive(wanted))) {
            return outcome(911, "This password was already used");
        }
        history.add(current);
        user.addProperty("password", wanted);
        user.addProperty("pass_change_date", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        return outcome(0, "Password changed");
    }

    private static JsonObject outcome(int code, String message) {
        JsonObject outcome = new JsonObject();
        outcome.addProperty("status", code == 0);
        outcome.addProperty("message", message);
        outcome.addProperty("code", code);
        return outcome;
    }

    synchronized JsonElement users(JsonElement request) {
        JsonObject query = object(object(request, "the request").get("serial"), "serial");
        return dataList(page(rows(users), query).map(user -> {
            JsonObject view = new JsonObject();
            Stream.of("id", "login", "fname", "sname", "email").forEach(key -> view.add(key, user.get(key)));
            view.addProperty("isOnline", sessionsByToken.values().stream()
                    .anyMatch(session -> session.userId().equals(str(user, "id"))));
            return view;
        }));
    }

    // endregion
    // region Reference data

    synchronized JsonElement airports(JsonElement request) {
        JsonObject query = object(object(request, "the request").get("0"), "\"0\"");
        String portType = str(query, "port_type");
        return dataList(page(rows(airports)
                .filter(airport -> portType.isEmpty() || portType.equals(str(airport, "port_type"))), query)
                .map(JsonObject::deepCopy));
    }

    synchronized JsonElement customers(JsonElement request) {
        JsonObject query = object(object(request, "the request").get("0"), "\"0\"");
        String type = str(query, "type").isEmpty() ? "customer" : str(query, "type");
        String deleted = str(query, "deleted").isEmpty() ? "0" : str(query, "deleted");
        return dataList(companies(type, deleted));
    }

    synchronized JsonElement vendors(JsonElement request) {
        object(object(request, "the request").get("0"), "\"0\"");
        return dataList(companies("vendor", "0"));
    }

    private Stream<JsonObject> companies(String type, String deleted) {
        return rows(companies)
                .filter(company -> type.equals(str(company, "type"))
                        && deleted.equals(str(company, "deleted")))
                .map(JsonObject::deepCopy);
    }

    /** Live customers, narrowed by id, status and search_str within the search_type field. */
    synchronized JsonElement customersList(JsonElement request) {
        JsonObject query = object(first(request), "the filter");
        String id = str(query, "id");
        String status = str(query, "status");
        String field = str(query, "search_type").isEmpty() ? "company" : str(query, "search_type");
        String search = str(query, "search_str").toLowerCase(Locale.ROOT);
        return dataList(page(companies("customer", "0")
                .filter(customer -> id.isEmpty() || id.equals(str(customer, "id")))
                .filter(customer -> status.isEmpty() || status.equalsIgnoreCase(str(customer, "status")))
                .filter(customer -> str(customer, field).toLowerCase(Locale.ROOT).contains(search)), query));
    }

    /** Buy or sell rates valid on on_date, narrowed by airport, vendor and customer ids. */
    synchronized JsonElement fuelRates(JsonElement request, boolean sell) {
        JsonObject query = object(object(request, "the request").get("0"), "\"0\"");
        String kind = sell ? "sell" : "buy";
        LocalDate onDate = str(query, "on_date").isEmpty()
                ? null : moment(str(query, "on_date")).toLocalDate();
        return dataList(page(rows(fuelRates)
                .filter(rate -> kind.equals(str(rate, "kind")))
                .filter(rate -> Stream.of("airport_id", "vendor_id", "customer_id")
                        .allMatch(key -> str(query, key).isEmpty() || str(query, key).equals(str(rate, key))))
                .filter(rate -> onDate == null || within(onDate, moment(str(rate, "from_date")).toLocalDate(),
                        moment(str(rate, "to_date")).toLocalDate())), query)
                .map(this::fuelRateView));
    }

    private JsonObject fuelRateView(JsonObject rate) {
        JsonObject view = rate.deepCopy();
        JsonObject airport = find(airports, "id", str(rate, "airport_id"));
        view.addProperty("airport", airport == null ? "" : str(airport, "airport_name"));
        view.addProperty("iata", airport == null ? "" : str(airport, "iata"));
        view.addProperty("icao", airport == null ? "" : str(airport, "icao"));
        view.addProperty("vendor", nameOf(str(rate, "vendor_id")));
        view.addProperty("company", nameOf(str(rate, "vendor_id")));
        view.addProperty("customer", nameOf(str(rate, "customer_id")));
        return view;
    }

    private String nameOf(String companyId) {
        JsonObject company = find(companies, "id", companyId);
        return company == null ? "" : str(company, "company");
    }

    /** "all" gives every warehouse; any other word gives the warehouses of that type. */
    synchronized JsonElement warehouses(JsonElement request) {
        if (request == null || !request.isJsonPrimitive()) {
            throw new IllegalArgumentException("Expected \"all\" or a warehouse type");
        }
        String type = request.getAsString();
        return dataList(rows(warehouses)
                .filter(warehouse -> "all".equals(type) || type.equals(str(warehouse, "type")))
                .map(JsonObject::deepCopy));
    }

    synchronized JsonElement enquiries(JsonElement request) {
        JsonObject query = object(object(request, "the request").get("serial"), "serial");
        Set<String> statuses = strings(query.get("statuses")).stream()
                .map(status -> status.toLowerCase(Locale.ROOT)).collect(Collectors.toSet());
        return dataList(rows(enquiries)
                .filter(enquiry -> statuses.isEmpty()
                        || statuses.contains(str(enquiry, "status").toLowerCase(Locale.ROOT)))
                .map(JsonObject::deepCopy));
    }

    // endregion
    // region AWBs, pieces and flights

    synchronized JsonElement awbByNo(JsonElement request) {
        JsonObject awb = matchingAwbs(request).findFirst()
                .orElseThrow(() -> new Refusal(404, "AWB not found"));
        JsonObject data = new JsonObject();
        data.add("data_list", awbView(awb));
        return data;
    }

    private Stream<JsonObject> matchingAwbs(JsonElement request) {
        JsonObject query = object(request, "the request");
        String awbNo = str(query, "awb_no");
        String masterAwbNo = str(query, "master_awb_no");
        if (awbNo.isEmpty() && masterAwbNo.isEmpty()) {
            throw new IllegalArgumentException("Give awb_no or master_awb_no");
        }
        return rows(awbs).filter(awb -> (awbNo.isEmpty() || awbNo.equals(str(awb, "awb_no")))
                && (masterAwbNo.isEmpty() || masterAwbNo.equals(str(awb, "master_awb_no"))));
    }

    private JsonObject awbView(JsonObject awb) {
        JsonObject view = awb.deepCopy();
        long pieceCount = rows(pieces).filter(piece -> str(piece, "awb_id").equals(str(awb, "id"))).count();
        view.addProperty("pcs", String.valueOf(pieceCount));
        view.addProperty("files_cnt", String.valueOf(liveFiles(Set.of(str(awb, "id"))).count()));
        return view;
    }

    /** The request is [awbId, status]. */
    synchronized JsonElement setAwbStatus(JsonElement request) {
        JsonArray arguments = array(request, "the request");
        if (arguments.size() != 2 || arguments.get(1).getAsString().isBlank()) {
            throw new IllegalArgumentException("Expected [awbId, status]");
        }
        JsonObject awb = existing(awbs, arguments.get(0).getAsString(), "AWB");
        awb.addProperty("status", arguments.get(1).getAsString().trim());
        return awbView(awb);
    }

    synchronized JsonElement awbFiles(JsonElement request) {
        return dataList(liveFiles(strings(array(request, "the request"))).map(ErpData::fileView));
    }

    private Stream<JsonObject> liveFiles(Collection<String> awbIds) {
        return rows(awbFiles)
                .filter(file -> awbIds.contains(str(file, "awb_id")) && !"1".equals(str(file, "deleted")));
    }

    private static JsonObject fileView(JsonObject file) {
        JsonObject view = new JsonObject();
        Stream.of("id", "awb_id", "name", "ext", "deleted").forEach(key -> view.add(key, file.get(key)));
        return view;
    }

    /** Renames a file or sets its deleted flag ("0" or "1"). */
    synchronized JsonElement updateAwbFile(JsonElement request) {
        JsonObject changes = object(object(request, "the request").get("serial"), "serial");
        JsonObject file = existing(awbFiles, required(changes, "id"), "File");
        String awbId = str(changes, "awb_id");
        if (!awbId.isEmpty() && !awbId.equals(str(file, "awb_id"))) {
            throw new Refusal(400, "File " + str(file, "id") + " does not belong to AWB " + awbId);
        }
        String deleted = str(changes, "deleted");
        if (!deleted.isEmpty() && !deleted.equals("0") && !deleted.equals("1")) {
            throw new IllegalArgumentException("deleted must be \"0\" or \"1\"");
        }
        if (!str(changes, "name").isEmpty()) {
            file.addProperty("name", str(changes, "name"));
        }
        if (!deleted.isEmpty()) {
            file.addProperty("deleted", deleted);
        }
        return fileView(file);
    }

    synchronized JsonElement addAwbFile(String awbId, String fileName, byte[] content) {
        existing(awbs, awbId, "AWB");
        if (content.length == 0) {
            throw new IllegalArgumentException("The file is empty");
        }
        int dot = fileName.lastIndexOf('.');
        JsonObject file = new JsonObject();
        file.addProperty("id", nextId(awbFiles));
        file.addProperty("awb_id", awbId);
        file.addProperty("name", dot > 0 ? fileName.substring(0, dot) : fileName);
        file.addProperty("ext", dot > 0 ? fileName.substring(dot + 1).toLowerCase(Locale.ROOT) : "");
        file.addProperty("deleted", "0");
        file.addProperty("path", "awb_files/" + str(file, "id") + (dot > 0 ? "." + str(file, "ext") : ""));
        awbFiles.add(file);
        blobs.put(str(file, "path"), content);
        return fileView(file);
    }

    synchronized String awbFilePath(String fileId) {
        JsonObject file = existing(awbFiles, fileId, "File");
        if ("1".equals(str(file, "deleted"))) {
            throw new Refusal(404, "File " + fileId + " was deleted");
        }
        return str(file, "path");
    }

    /** The photo path for serial.customer_id: the signed-in user's when it is theirs, else the first such user's. */
    synchronized String customerPhotoPath(Session session, JsonElement request) {
        String customerId = str(object(object(request, "the request").get("serial"), "serial"), "customer_id");
        JsonObject user = customerId.equals(str(user(session), "customer_id"))
                ? user(session) : find(users, "customer_id", customerId);
        if (user == null) {
            throw new Refusal(404, "No photo for customer " + customerId);
        }
        return str(user, "photo");
    }

    synchronized byte[] blob(String path) {
        byte[] content = blobs.get(path);
        if (content == null) {
            throw new Refusal(404, "No file at " + path);
        }
        return content;
    }

    /** The pieces of the AWBs that awb_no and master_awb_no select. */
    synchronized JsonElement pieces(JsonElement request) {
        Map<String, String> awbNumbers = matchingAwbs(request)
                .collect(Collectors.toMap(awb -> str(awb, "id"), awb -> str(awb, "awb_no")));
        if (awbNumbers.isEmpty()) {
            throw new Refusal(404, "AWB not found");
        }
        return dataList(rows(pieces).filter(piece -> awbNumbers.containsKey(str(piece, "awb_id")))
                .map(piece -> {
                    JsonObject view = piece.deepCopy();
                    view.addProperty("awb_no", awbNumbers.get(str(piece, "awb_id")));
                    return view;
                }));
    }

    /** The request is [[piece, ...]]; each piece names its id and the fields to change. */
    synchronized JsonElement updatePieces(JsonElement request) {
        JsonArray arguments = array(request, "the request");
        JsonArray changes = arguments.size() > 0 && arguments.get(0).isJsonArray()
                ? arguments.get(0).getAsJsonArray() : arguments;
        List<JsonObject> changed = new ArrayList<>();
        for (JsonElement change : changes) {
            JsonObject fields = object(change, "a piece");
            existing(pieces, required(fields, "id"), "Piece");
            String warehouseId = str(fields, "warehouse_id");
            if (!warehouseId.isEmpty()) {
                existing(warehouses, warehouseId, "Warehouse");
            }
            changed.add(fields);
        }
        return dataList(changed.stream().map(fields -> {
            JsonObject piece = find(pieces, "id", str(fields, "id"));
            PIECE_FIELDS.stream().filter(fields::has)
                    .forEach(key -> piece.add(key, fields.get(key).deepCopy()));
            return piece.deepCopy();
        }));
    }

    /**
     * The serial (under "serial", or the request itself) has from_date, to_date, date_field_filter
     * and awb_qty (the app's "cargo only" flag); page, year and types are ignored. Dates compare
     * by day; times come back in UTC, in the airports' zones (_local) and in the user's zone
     * (_local_user).
     */
    synchronized JsonElement flights(Session session, JsonElement request) {
        JsonObject query = object(request, "the request");
        JsonObject serial = query.has("serial") ? object(query.get("serial"), "serial") : query;
        LocalDate from = str(serial, "from_date").isEmpty()
                ? LocalDate.MIN : moment(str(serial, "from_date")).toLocalDate();
        LocalDate to = str(serial, "to_date").isEmpty()
                ? LocalDate.MAX : moment(str(serial, "to_date")).toLocalDate();
        String dateField = firstPresent(serial, "departure_date", "date_field_filter");
        if (!FLIGHT_DATE_FIELDS.contains(dateField)) {
            throw new IllegalArgumentException("date_field_filter must be one of " + FLIGHT_DATE_FIELDS);
        }
        boolean onlyCargo = Boolean.parseBoolean(firstPresent(serial, "false", "awb_qty"));
        String userZone = str(user(session), "timezone").isEmpty() ? "UTC" : str(user(session), "timezone");
        return dataList(rows(flights)
                .filter(flight -> !onlyCargo || "cargo".equals(str(flight, "type")))
                .filter(flight -> within(moment(str(flight, dateField)).toLocalDate(), from, to))
                .map(flight -> flightView(flight, userZone)));
    }

    private JsonObject flightView(JsonObject flight, String userZone) {
        List<JsonObject> stops = strings(flight.get("route")).stream()
                .map(id -> existing(airports, id, "Airport")).toList();
        JsonObject origin = stops.get(0);
        JsonObject destination = stops.get(stops.size() - 1);
        JsonObject view = flight.deepCopy();
        view.remove("route");
        view.addProperty("regno", str(flight, "reg_no"));
        view.addProperty("origin_iata", str(origin, "iata"));
        view.addProperty("origin_icao", str(origin, "icao"));
        view.addProperty("dest_iata", str(destination, "iata"));
        view.addProperty("dest_icao", str(destination, "icao"));
        view.addProperty("path", stops.stream().map(stop -> str(stop, "iata"))
                .collect(Collectors.joining("-")));
        view.addProperty("path_human", stops.stream().map(stop -> str(stop, "city"))
                .collect(Collectors.joining(" - ")));
        view.addProperty("departure_date_local",
                zoned(str(flight, "departure_date"), str(origin, "timezone")));
        view.addProperty("arrival_date_local",
                zoned(str(flight, "arrival_date"), str(destination, "timezone")));
        view.addProperty("departure_date_local_user", zoned(str(flight, "departure_date"), userZone));
        view.addProperty("arrival_date_local_user", zoned(str(flight, "arrival_date"), userZone));
        JsonArray waypoints = new JsonArray();
        for (int i = 0; i < stops.size(); i++) {
            JsonObject stop = stops.get(i);
            JsonObject waypoint = new JsonObject();
            Stream.of("id", "iata", "icao", "city").forEach(key -> waypoint.add(key, stop.get(key)));
            waypoint.addProperty("call_sign", str(flight, "call_sign"));
            waypoint.addProperty("prior", String.valueOf(i + 1));
            waypoints.add(waypoint);
        }
        view.add("waypoints_extra_data", waypoints);
        List<JsonObject> cargo = rows(awbs)
                .filter(awb -> str(awb, "flight_id").equals(str(flight, "id"))).toList();
        long notInvoiced = cargo.stream().filter(awb -> "0".equals(str(awb, "invoiced"))).count();
        long files = liveFiles(cargo.stream().map(awb -> str(awb, "id")).toList()).count();
        view.addProperty("awb_qty", String.valueOf(cargo.size()));
        view.addProperty("awb_notinvoiced", String.valueOf(notInvoiced));
        view.addProperty("files_cnt", String.valueOf(files));
        return view;
    }

    private static String zoned(String utc, String zone) {
        return moment(utc).atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.of(zone)).format(DATE_TIME);
    }

    /**
     * The request is [awbIds, flightId, from, to]; awbIds is a list or one id, from and to are
     * airport ids or IATA codes on the flight's route, or empty for the whole route.
     */
    synchronized JsonElement assignFlight(JsonElement request) {
        JsonArray arguments = array(request, "the request");
        if (arguments.size() != 4) {
            throw new IllegalArgumentException("Expected [awbIds, flightId, from, to]");
        }
        JsonObject flight = existing(flights, arguments.get(1).getAsString(), "Flight");
        List<JsonObject> cargo = strings(arguments.get(0)).stream()
                .map(id -> existing(awbs, id, "AWB")).toList();
        String from = arguments.get(2).getAsString();
        String to = arguments.get(3).getAsString();
        Set<String> route = strings(flight.get("route")).stream()
                .flatMap(id -> Stream.of(id, str(existing(airports, id, "Airport"), "iata")))
                .collect(Collectors.toSet());
        if ((!from.isEmpty() && !route.contains(from)) || (!to.isEmpty() && !route.contains(to))) {
            throw new Refusal(400, "The leg " + from + "-" + to + " is not on flight "
                    + str(flight, "flight_no"));
        }
        for (JsonObject awb : cargo) {
            awb.addProperty("flight_id", str(flight, "id"));
            awb.addProperty("flight_from", from);
            awb.addProperty("flight_to", to);
        }
        JsonObject assignment = new JsonObject();
        assignment.addProperty("flight_id", str(flight, "id"));
        assignment.add("awb_ids", toArray(cargo.stream().map(awb -> awb.get("id"))));
        return assignment;
    }

    // endregion
    // region Bookings and orders

    synchronized JsonElement orderStatuses() {
        return dataList(orderStatuses.deepCopy());
    }

    /** The request is [bookingId]. */
    synchronized JsonElement bookingOrderIds(JsonElement request) {
        String bookingId = first(request).getAsString();
        existing(bookings, bookingId, "Booking");
        return orderIds(Set.of(bookingId));
    }

    /** The request is [invoiceId]. */
    synchronized JsonElement invoiceOrderIds(JsonElement request) {
        return orderIds(invoiceBookings(first(request).getAsString()).stream()
                .map(booking -> str(booking, "id")).collect(Collectors.toSet()));
    }

    private List<JsonObject> invoiceBookings(String invoiceId) {
        List<JsonObject> found = rows(bookings)
                .filter(booking -> invoiceId.equals(str(booking, "invoice_id"))).toList();
        if (invoiceId.isEmpty() || found.isEmpty()) {
            throw new Refusal(404, "Invoice " + invoiceId + " not found");
        }
        return found;
    }

    private JsonArray orderIds(Set<String> bookingIds) {
        return toArray(rows(orders).filter(order -> bookingIds.contains(str(order, "booking_id")))
                .map(order -> order.get("id")));
    }

    /** The request is [{"ids": [...]}]; unknown ids are left out. */
    synchronized JsonElement orders(JsonElement request) {
        JsonObject query = object(first(request), "the request");
        return dataList(strings(query.get("ids")).stream()
                .map(id -> find(orders, "id", id)).filter(Objects::nonNull).map(ErpData::orderView));
    }

    private static JsonObject orderView(JsonObject order) {
        JsonObject view = order.deepCopy();
        view.addProperty("files_cnt", String.valueOf(order.getAsJsonArray("files").size()));
        return view;
    }

    /** The order id comes under booking_id (the app's key), order_id or id. */
    synchronized JsonElement setOrderStatus(JsonElement request) {
        JsonObject change = object(request, "the request");
        String status = required(change, "status");
        if (!orderStatuses.contains(new JsonPrimitive(status))) {
            throw new Refusal(400, "Unknown order status " + status);
        }
        String orderId = firstPresent(change, "", "booking_id", "order_id", "id");
        JsonObject order = existing(orders, orderId, "Order");
        order.addProperty("status", status);
        JsonObject result = new JsonObject();
        result.add("id", order.get("id"));
        result.addProperty("status", status);
        return result;
    }

    /**
     * The request is a list of {order_id, executor_id, action_date, action_type}; the executor is
     * named by a user's customer_id (the badge ID the app sends).
     */
    synchronized JsonElement addOrderExecutor(JsonElement request) {
        List<JsonObject> actions = new ArrayList<>();
        for (JsonElement element : array(request, "the request")) {
            JsonObject action = object(element, "an action");
            existing(orders, required(action, "order_id"), "Order");
            String executorId = required(action, "executor_id");
            if (find(users, "customer_id", executorId) == null) {
                throw new Refusal(404, "Executor " + executorId + " not found");
            }
            required(action, "action_type");
            moment(required(action, "action_date"));
            actions.add(action);
        }
        actions.forEach(action -> find(orders, "id", str(action, "order_id"))
                .getAsJsonArray("executors").add(action.deepCopy()));
        return toArray(actions.stream().map(JsonObject::deepCopy));
    }

    synchronized JsonElement addOrderPhoto(String orderId, String fileName, byte[] content) {
        JsonArray files = existing(orders, orderId, "Order").getAsJsonArray("files");
        if (content.length == 0) {
            throw new IllegalArgumentException("The file is empty");
        }
        String path = "cake_orders/" + orderId + "/" + (files.size() + 1) + "_"
                + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        blobs.put(path, content);
        files.add(path);
        JsonObject stored = new JsonObject();
        stored.addProperty("path", path);
        return stored;
    }

    /**
     * Bookings of driver_id whose date_type date ("delivery" or "create") lies between from_date
     * and to_date, with one of the statuses (names or codes) when any are given.
     */
    synchronized JsonElement bookings(JsonElement request) {
        JsonObject query = object(object(request, "the request").get("0"), "\"0\"");
        String driverId = str(query, "driver_id");
        String dateType = str(query, "date_type").isEmpty() ? "delivery" : str(query, "date_type");
        String dateField = dateType + "_date";
        if (!dateField.equals("delivery_date") && !dateField.equals("create_date")) {
            throw new IllegalArgumentException("date_type must be delivery or create");
        }
        LocalDateTime from = str(query, "from_date").isEmpty()
                ? LocalDateTime.MIN : moment(str(query, "from_date"));
        LocalDateTime to = str(query, "to_date").isEmpty()
                ? LocalDateTime.MAX : moment(str(query, "to_date"));
        Set<String> codes = strings(query.get("statuses")).stream().map(ErpData::bookingStatusCode)
                .collect(Collectors.toSet());
        return dataList(page(rows(bookings)
                .filter(booking -> driverId.isEmpty() || driverId.equals(str(booking, "driver_id")))
                .filter(booking -> codes.isEmpty() || codes.contains(str(booking, "status")))
                .filter(booking -> {
                    LocalDateTime when = moment(str(booking, dateField));
                    return !when.isBefore(from) && !when.isAfter(to);
                })
                .sorted(Comparator.comparing((JsonObject booking) -> moment(str(booking, dateField)))), query)
                .map(this::bookingView));
    }

    private JsonObject bookingView(JsonObject booking) {
        JsonObject view = booking.deepCopy();
        view.add("orders", orderIds(Set.of(str(booking, "id"))));
        return view;
    }

    private static String bookingStatusCode(String status) {
        int position = BOOKING_STATUSES.indexOf(status.trim().toUpperCase(Locale.ROOT));
        if (position >= 0) {
            return String.valueOf(position + 1);
        }
        if (status.matches("\\d{1,2}")
                && Integer.parseInt(status) >= 1 && Integer.parseInt(status) <= BOOKING_STATUSES.size()) {
            return String.valueOf(Integer.parseInt(status));
        }
        throw new IllegalArgumentException("Unknown booking status " + status);
    }

    /**
     * {booking_id, status, driver_id}. A positive driver_id takes an unassigned booking for that
     * driver and is refused on a booking of another driver.
     */
    synchronized JsonElement setBookingStatus(JsonElement request) {
        JsonObject change = object(request, "the request");
        String code = bookingStatusCode(required(change, "status"));
        JsonObject booking = existing(bookings, required(change, "booking_id"), "Booking");
        List<JsonObject> changed = changeBookingStatus(List.of(booking), code, change);
        return bookingView(changed.get(0));
    }

    /** As setBookingStatus for every booking of the invoice, whose id comes under booking_id. */
    synchronized JsonElement setBookingsStatusByInvoice(JsonElement request) {
        JsonObject change = object(request, "the request");
        String code = bookingStatusCode(required(change, "status"));
        List<JsonObject> invoiced = invoiceBookings(required(change, "booking_id"));
        List<JsonObject> changed = changeBookingStatus(invoiced, code, change);
        return dataList(changed.stream().map(this::bookingView));
    }

    private static List<JsonObject> changeBookingStatus(List<JsonObject> targets, String code,
                                                        JsonObject change) {
        String driverId = str(change, "driver_id").matches("[1-9]\\d*") ? str(change, "driver_id") : "";
        for (JsonObject booking : targets) {
            String owner = str(booking, "driver_id");
            if (!driverId.isEmpty() && !owner.isEmpty() && !owner.equals(driverId)) {
                throw new Refusal(403, "Booking " + str(booking, "id") + " belongs to another driver");
            }
        }
        for (JsonObject booking : targets) {
            booking.addProperty("status", code);
            if (!driverId.isEmpty()) {
                booking.addProperty("driver_id", driverId);
            }
        }
        return targets;
    }

    // endregion
    // region Printing

    /** The text of the document the print serial asks for. */
    synchronized List<String> printLines(String serial) {
        JsonObject query = object(JsonParser.parseString(serial), "the serial");
        String report = required(query, "report");
        List<String> lines = new ArrayList<>(List.of("Report: " + report, ""));
        switch (report) {
            case "CakeOrder" -> lines.addAll(orderLines(existing(orders, required(query, "id"), "Order")));
            case "CakeBooking" ->
                    lines.addAll(bookingLines(existing(bookings, required(query, "id"), "Booking")));
            case "AwbInvoice" -> {
                String invoiceId = required(query, "job_id");
                List<JsonObject> invoiced = invoiceBookings(invoiceId);
                lines.add("Invoice 301-" + invoiceId + ", " + invoiced.size() + " booking(s)");
                invoiced.forEach(booking -> lines.addAll(bookingLines(booking)));
            }
            case "CakeMultiOrder" -> lines.addAll(multiOrderLines(query));
            default -> throw new IllegalArgumentException("Unknown report " + report);
        }
        lines.add("");
        lines.add("Serial: " + serial);
        return lines;
    }

    private static List<String> orderLines(JsonObject order) {
        return List.of("Order 210-" + str(order, "id") + ": " + str(order, "status"),
                "    Delivery " + str(order, "delivery_date") + ". " + str(order, "notes"));
    }

    private List<String> bookingLines(JsonObject booking) {
        List<String> lines = new ArrayList<>();
        lines.add("Booking 201-" + str(booking, "id") + ": "
                + BOOKING_STATUSES.get(Integer.parseInt(str(booking, "status")) - 1) + ", "
                + str(booking, "delivery_type") + " " + str(booking, "delivery_date"));
        lines.add("    " + str(booking, "delivery_address"));
        rows(orders).filter(order -> str(order, "booking_id").equals(str(booking, "id")))
                .forEach(order -> lines.addAll(orderLines(order)));
        return lines;
    }

    /** Orders delivered from from_date to to_date, of origin_location_id ("0" for all), in statuses. */
    private List<String> multiOrderLines(JsonObject query) {
        LocalDate from = moment(required(query, "from_date")).toLocalDate();
        LocalDate to = moment(required(query, "to_date")).toLocalDate();
        String location = str(query, "origin_location_id");
        List<String> statuses = strings(query.get("statuses"));
        List<JsonObject> selected = rows(orders)
                .filter(order -> location.isEmpty() || location.equals("0")
                        || location.equals(str(order, "location_id")))
                .filter(order -> statuses.isEmpty() || statuses.contains(str(order, "status")))
                .filter(order -> within(moment(str(order, "delivery_date")).toLocalDate(), from, to))
                .toList();
        List<String> lines = new ArrayList<>();
        lines.add(selected.size() + " order(s) from " + from + " to " + to);
        selected.forEach(order -> lines.addAll(orderLines(order)));
        return lines;
    }

    // endregion
    // region JSON helpers

    private static Stream<JsonObject> rows(JsonArray array) {
        return array.asList().stream().map(JsonElement::getAsJsonObject);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        return rows(array).filter(row -> str(row, key).equals(value)).findFirst().orElse(null);
    }

    private static JsonObject existing(JsonArray array, String id, String what) {
        JsonObject row = find(array, "id", id);
        if (row == null) {
            throw new Refusal(404, what + " " + id + " not found");
        }
        return row;
    }

    private static String nextId(JsonArray array) {
        long highest = rows(array).mapToLong(row -> Long.parseLong(str(row, "id"))).max().orElse(0);
        return String.valueOf(highest + 1);
    }

    /** The value as text; "" when the key is missing or null. */
    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String required(JsonObject object, String key) {
        String value = str(object, key);
        if (value.isEmpty()) {
            throw new IllegalArgumentException("Missing " + key);
        }
        return value;
    }

    /** The first non-empty value among the keys, else the fallback (an empty one means required). */
    private static String firstPresent(JsonObject object, String fallback, String... keys) {
        String value = Stream.of(keys).map(key -> str(object, key)).filter(text -> !text.isEmpty())
                .findFirst().orElse(fallback);
        if (value.isEmpty()) {
            throw new IllegalArgumentException("Missing " + String.join(" or ", keys));
        }
        return value;
    }

    private static JsonObject object(JsonElement element, String what) {
        if (element == null || !element.isJsonObject()) {
            throw new IllegalArgumentException("Expected an object for " + what);
        }
        return element.getAsJsonObject();
    }

    private static JsonArray array(JsonElement element, String what) {
        if (element == null || !element.isJsonArray()) {
            throw new IllegalArgumentException("Expected a list for " + what);
        }
        return element.getAsJsonArray();
    }

    private static JsonElement first(JsonElement request) {
        JsonArray arguments = array(request, "the request");
        if (arguments.isEmpty()) {
            throw new IllegalArgumentException("The request list is empty");
        }
        return arguments.get(0);
    }

    /** A list of texts from a JSON list or a single value; empty for a missing one. */
    private static List<String> strings(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return List.of();
        }
        if (!element.isJsonArray()) {
            return List.of(element.getAsString());
        }
        return element.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList();
    }

    private static JsonArray toArray(Stream<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        elements.forEach(array::add);
        return array;
    }

    private static JsonObject dataList(Stream<? extends JsonElement> rows) {
        return dataList(toArray(rows));
    }

    private static JsonObject dataList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("data_list", list);
        return data;
    }

    /** Applies page (from 1) and perpage when the query has them. */
    private static <T> Stream<T> page(Stream<T> rows, JsonObject query) {
        int perPage = str(query, "perpage").isEmpty()
                ? Integer.MAX_VALUE : Integer.parseInt(str(query, "perpage"));
        int page = str(query, "page").isEmpty() ? 1 : Integer.parseInt(str(query, "page"));
        if (perPage < 1 || page < 1) {
            throw new IllegalArgumentException("page and perpage must be positive");
        }
        return rows.skip((long) (page - 1) * perPage).limit(perPage);
    }

    /** "yyyy-M-d", optionally with " HH:mm[:ss]" or "THH:mm[:ss]". */
    private static LocalDateTime moment(String text) {
        String[] parts = text.trim().split("[ T]");
        String[] date = parts[0].split("-");
        try {
            if (date.length != 3) {
                throw new DateTimeException("not y-m-d");
            }
            LocalDate day = LocalDate.of(Integer.parseInt(date[0]), Integer.parseInt(date[1]),
                    Integer.parseInt(date[2]));
            return day.atTime(parts.length > 1 ? LocalTime.parse(parts[1]) : LocalTime.MIDNIGHT);
        } catch (DateTimeException e) {
            throw new IllegalArgumentException("Bad date " + text, e);
        }
    }

    private static boolean within(LocalDate day, LocalDate from, LocalDate to) {
        return !day.isBefore(from) && !day.isAfter(to);
    }

    // endregion
}
