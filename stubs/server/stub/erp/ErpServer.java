// Stand-in for the ERP server (a stand-in, not the real server): an HTTPS server on a free
// loopback port that answers the app's API calls from the in-memory data in ErpData.
package stub.erp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers like the ERP: HTTP 200 with {"status", "message", "code", "data"}, where a refused
 * request has status false and a code (400 invalid, 403 not allowed, 404 unknown). A request
 * without a valid bearer token gets HTTP 401, a missing permission HTTP 403, an undecodable
 * request HTTP 400. Uploads, downloads and print answer refusals with the HTTP status itself.
 */
public final class ErpServer {

    private static final char[] KEY_STORE_PASSWORD = "stubpass".toCharArray();
    private static final String SESSION_COOKIE = "PHPSESSID";
    private static final String BROWSE_AWB = "awb_database_browse";
    private static final String KITCHEN = "viewKitchenMenu";
    private static final String DRIVERS = "viewDriversBookings";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final byte[] HEADERS_END = {'\r', '\n', '\r', '\n'};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private interface Endpoint {
        JsonElement answer(ErpData.Session session, JsonElement request);
    }

    private interface Upload {
        JsonElement store(String dataId, String fileName, byte[] content);
    }

    /** permission is null when any logged-in user may call the endpoint. */
    private record Route(String permission, Endpoint endpoint) {
    }

    private record Part(String fileName, byte[] content) {
    }

    private final ErpData data = ErpData.load();
    private final Map<String, Route> routes = routes();
    private final HttpsServer server;
    private final ExecutorService executor;

    private ErpServer() throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        executor = Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "stand-in-erp");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ErpServer start() {
        try {
            return new ErpServer();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Cannot start the stand-in ERP server", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "https://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println("Stand-in ERP server at " + start().url());
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream resource = ErpServer.class.getResourceAsStream("/stub-tls.p12");
             InputStream in = resource != null
                     ? resource : Files.newInputStream(Path.of("stubs/server/stub-tls.p12"))) {
            keys.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /** The enveloped JSON endpoints, by path without the trailing slash (s: session, r: request). */
    private Map<String, Route> routes() {
        String awb = "/rest/Acm/Awb/";
        String cake = "/rest/Acm/Cake/";
        Map<String, Route> routes = new HashMap<>();
        routes.put("/rest/Acm/Info/getAirports", new Route(null, (s, r) -> data.airports(r)));
        routes.put("/rest/Acm/Customers/getCustomers", new Route(null, (s, r) -> data.customers(r)));
        routes.put("/rest/Acm/Customers/getCustomersList",
                new Route(null, (s, r) -> data.customersList(r)));
        routes.put("/rest/Acm/Customers/getVendors", new Route(null, (s, r) -> data.vendors(r)));
        routes.put("/rest/Acm/Udb/getUsers", new Route(null, (s, r) -> data.users(r)));
        routes.put("/rest/Acm/Udb/update_user", new Route(null, data::updateUser));
        routes.put("/rest/Apps_Base/changePassword", new Route(null, data::changePassword));
        routes.put("/rest/Acm/Warehouse/getWarehouses", new Route(null, (s, r) -> data.warehouses(r)));
        routes.put("/rest/Acm/Info/getFuelRates",
                new Route("viewBuyFuelRates", (s, r) -> data.fuelRates(r, false)));
        routes.put("/rest/Acm/FuelRates/getSellFuelRatesList",
                new Route("viewSellFuelRates", (s, r) -> data.fuelRates(r, true)));
        routes.put("/rest/Acm/Enquiries/getCharterEnquiriesWidget",
                new Route("EnquiryNotification", (s, r) -> data.enquiries(r)));
        routes.put(awb + "getAwbByNo", new Route(BROWSE_AWB, (s, r) -> data.awbByNo(r)));
        routes.put(awb + "getAwbFiles", new Route(BROWSE_AWB, (s, r) -> data.awbFiles(r)));
        routes.put(awb + "getAWBPieces", new Route(BROWSE_AWB, (s, r) -> data.pieces(r)));
        routes.put("/rest/Acm/FlightGsa/getGsaFlightList", new Route(BROWSE_AWB, data::flights));
        routes.put(awb + "setAwbStatus", new Route(ErpData.EDIT_AWB, (s, r) -> data.setAwbStatus(r)));
        routes.put(awb + "updateAwbFile", new Route(ErpData.EDIT_AWB, (s, r) -> data.updateAwbFile(r)));
        routes.put(awb + "updatePieces", new Route(ErpData.EDIT_AWB, (s, r) -> data.updatePieces(r)));
        routes.put(awb + "assignAWBsToFlight", new Route(ErpData.EDIT_AWB, (s, r) -> data.assignFlight(r)));
        routes.put(cake + "getOrderStatuses", new Route(KITCHEN, (s, r) -> data.orderStatuses()));
        routes.put(cake + "getBookingOrdersIds", new Route(KITCHEN, (s, r) -> data.bookingOrderIds(r)));
        routes.put(cake + "getBookingOrdersIdsByInvoiceId",
                new Route(KITCHEN, (s, r) -> data.invoiceOrderIds(r)));
        routes.put(cake + "getOrders", new Route(KITCHEN, (s, r) -> data.orders(r)));
        routes.put(cake + "setOrderStatusById", new Route(KITCHEN, (s, r) -> data.setOrderStatus(r)));
        routes.put(cake + "addOrderExecutor", new Route(KITCHEN, (s, r) -> data.addOrderExecutor(r)));
        routes.put(cake + "getBookings", new Route(DRIVERS, (s, r) -> data.bookings(r)));
        routes.put(cake + "setBookingStatusById", new Route(DRIVERS, (s, r) -> data.setBookingStatus(r)));
        routes.put(cake + "setBookingsStatusByInvoiceId",
                new Route(DRIVERS, (s, r) -> data.setBookingsStatusByInvoice(r)));
        return Map.copyOf(routes);
    }

    private void handle(HttpExchange exchange) {
        try {
            try {
                route(exchange);
            } catch (ErpData.Refusal refusal) {
                sendJson(exchange, refusal.code, failure(refusal.code, refusal.getMessage()));
            } catch (JsonParseException | IllegalArgumentException | IllegalStateException
                     | UnsupportedOperationException | IndexOutOfBoundsException e) {
                sendJson(exchange, 400, failure(400, String.valueOf(e.getMessage())));
            } catch (RuntimeException e) {
                sendJson(exchange, 500, failure(500, e.toString()));
            }
        } catch (IOException e) {
            // The client went away; there is no one left to answer.
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        switch (path) {
            case "/system/login.php" -> login(exchange);
            case "/rest/Acm/Udb/logout" -> logout(exchange);
            case "/system/decoration.php" -> decoration(exchange);
            case "/system/uploads/awb_file.php" -> upload(exchange, ErpData.EDIT_AWB, data::addAwbFile);
            case "/system/uploads/cake_order_post_file.php" -> upload(exchange, KITCHEN, data::addOrderPhoto);
            case "/system/downloads/awb_file.php" -> {
                authorise(anySession(exchange), BROWSE_AWB);
                download(exchange, data.awbFilePath(parameter(exchange, "file_id")));
            }
            case "/system/downloads/inline_anyfile.php" -> {
                authorise(anySession(exchange), null);
                download(exchange, parameter(exchange, "filepath"));
            }
            case "/rest/Apps_Download/downloadCustomerPhoto" -> {
                requirePost(exchange);
                download(exchange, data.customerPhotoPath(authorise(bearer(exchange), null), unwrap(body(exchange))));
            }
            case "/print" -> print(exchange);
            case "/img/customer_logo.svg" -> download(exchange, path.substring(1));
            default -> api(exchange, path);
        }
    }

    private void api(HttpExchange exchange, String path) throws IOException {
        Route route = routes.get(path);
        if (route == null) {
            throw new ErpData.Refusal(404, "No endpoint " + path);
        }
        requirePost(exchange);
        ErpData.Session session = authorise(bearer(exchange), route.permission());
        JsonElement request = unwrap(body(exchange));
        JsonObject answer;
        try {
            answer = success(route.endpoint().answer(session, request));
        } catch (ErpData.Refusal refusal) {
            answer = failure(refusal.code, refusal.getMessage());
        }
        sendJson(exchange, 200, answer);
    }

    /** A typed JSON body, not an envelope; a session also gets the PHPSESSID cookie. */
    private void login(HttpExchange exchange) throws IOException {
        requirePost(exchange);
        JsonObject answer = data.login(JsonParser.parseString(body(exchange)));
        boolean loggedIn = answer.get("status").getAsBoolean();
        if (loggedIn) {
            String cookie = data.sessionByToken(answer.get("token").getAsString()).cookie();
            exchange.getResponseHeaders()
                    .add("Set-Cookie", SESSION_COOKIE + "=" + cookie + "; Path=/; Secure; HttpOnly");
        }
        JsonObject response =
                envelope(loggedIn, answer.get("code").getAsInt(), answer.get("message").getAsString());
        response.add("data", answer);
        sendJson(exchange, 200, response);
    }

    /**
     * Ends the session named by the bearer token, the PHPSESSID cookie or any text in the
     * enveloped body, since the app sends this call without its token header.
     */
    private void logout(HttpExchange exchange) throws IOException {
        requirePost(exchange);
        List<String> keys = new ArrayList<>(sessionCookies(exchange));
        String token = bearerToken(exchange);
        if (token != null) {
            keys.add(token);
        }
        collectTexts(unwrap(body(exchange)), keys);
        boolean ended = data.logout(keys);
        sendJson(exchange, 200, ended ? envelope(true, 0, "Logged out") : failure(404, "No session to end"));
    }

    /** Without a valid token: HTTP 200 with status false and no user_data, as the app expects. */
    private void decoration(HttpExchange exchange) throws IOException {
        requirePost(exchange);
        ErpData.Session session = bearer(exchange);
        JsonObject response = session == null ? failure(401, "Unauthorized") : envelope(true, 0, "OK");
        response.add("data", data.decoration(session));
        sendJson(exchange, 200, response);
    }

    /** A multipart body with the text part data_id and the file part upl_file. */
    private void upload(HttpExchange exchange, String permission, Upload upload) throws IOException {
        requirePost(exchange);
        authorise(bearer(exchange), permission);
        Map<String, Part> parts = multipart(exchange);
        Part dataId = parts.get("data_id");
        Part file = parts.get("upl_file");
        if (dataId == null || file == null || file.fileName() == null || file.fileName().isBlank()) {
            throw new IllegalArgumentException("Expected the parts data_id and upl_file");
        }
        String id = new String(dataId.content(), StandardCharsets.UTF_8).trim();
        sendJson(exchange, 200, success(upload.store(id, file.fileName(), file.content())));
    }

    private void download(HttpExchange exchange, String path) throws IOException {
        send(exchange, 200, Media.contentType(path), data.blob(path));
    }

    /** GET /print/?serial=<JSON>: a one-page PDF of the document the serial names. */
    private void print(HttpExchange exchange) throws IOException {
        authorise(anySession(exchange), KITCHEN);
        byte[] pdf = Media.pdf(data.printLines(parameter(exchange, "serial")));
        exchange.getResponseHeaders().set("Content-Disposition", "inline; filename=\"document.pdf\"");
        send(exchange, 200, "application/pdf", pdf);
    }

    // region Sessions

    private ErpData.Session authorise(ErpData.Session session, String permission) {
        if (session == null) {
            throw new ErpData.Refusal(401, "Unauthorized");
        }
        if (permission != null && !data.allows(session, permission)) {
            throw new ErpData.Refusal(403, "Permission " + permission + " is missing");
        }
        return session;
    }

    /** The token from "Authorization_DEPRECATED: Bearer <token>", or null. */
    private static String bearerToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization_DEPRECATED");
        return header != null && header.regionMatches(true, 0, "Bearer ", 0, 7)
                ? header.substring(7).trim() : null;
    }

    private ErpData.Session bearer(HttpExchange exchange) {
        String token = bearerToken(exchange);
        return token == null ? null : data.sessionByToken(token);
    }

    /** The bearer token's session, else the PHPSESSID cookie's, as file downloads accept both. */
    private ErpData.Session anySession(HttpExchange exchange) {
        ErpData.Session session = bearer(exchange);
        if (session != null) {
            return session;
        }
        return sessionCookies(exchange).stream().map(data::sessionByCookie).filter(Objects::nonNull)
                .findFirst().orElse(null);
    }

    /** PHPSESSID values from Cookie headers (and the app's "Cookies" spelling). */
    private static List<String> sessionCookies(HttpExchange exchange) {
        List<String> values = new ArrayList<>();
        for (String name : List.of("Cookie", "Cookies")) {
            for (String header : exchange.getRequestHeaders().getOrDefault(name, List.of())) {
                for (String cookie : header.split(";")) {
                    if (cookie.trim().startsWith(SESSION_COOKIE + "=")) {
                        values.add(cookie.trim().substring(SESSION_COOKIE.length() + 1));
                    }
                }
            }
        }
        return values;
    }

    // endregion
    // region Wire format

    /** Base64 of the URL-encoded {"partial": "<json>"}; the inner JSON, or JsonNull for no body. */
    private static JsonElement unwrap(String body) {
        String text = body.trim();
        if (text.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        if (text.startsWith("\"")) {
            text = JsonParser.parseString(text).getAsString();
        }
        String urlEncoded = new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        String json = URLDecoder.decode(urlEncoded, StandardCharsets.UTF_8);
        JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
        JsonElement partial = envelope.get("partial");
        if (partial == null || !partial.isJsonPrimitive()) {
            throw new IllegalArgumentException("The envelope has no partial");
        }
        return JsonParser.parseString(partial.getAsString());
    }

    private static void collectTexts(JsonElement element, List<String> texts) {
        if (element.isJsonPrimitive()) {
            texts.add(element.getAsString());
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(item -> collectTexts(item, texts));
        } else if (element.isJsonObject()) {
            element.getAsJsonObject().entrySet().forEach(entry -> collectTexts(entry.getValue(), texts));
        }
    }

    private static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = BOUNDARY.matcher(type);
        if (!type.startsWith("multipart/") || !boundary.find()) {
            throw new IllegalArgumentException("Expected a multipart body");
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] received = exchange.getRequestBody().readAllBytes();
        byte[] body = new byte[received.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(received, 0, body, 2, received.length);
        Map<String, Part> parts = new HashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(body, HEADERS_END, headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
            if (next < 0) {
                break;
            }
            String headers =
                    new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = PART_NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), new Part(fileName.find() ? fileName.group(1) : null,
                        Arrays.copyOfRange(body, headersEnd + HEADERS_END.length, next)));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            if (Arrays.equals(haystack, i, i + needle.length, needle, 0, needle.length)) {
                return i;
            }
        }
        return -1;
    }

    private static String parameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals > 0
                    ? URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8) : "";
            if (key.equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        throw new IllegalArgumentException("Missing query parameter " + name);
    }

    private static void requirePost(HttpExchange exchange) {
        if (!"POST".equals(exchange.getRequestMethod())) {
            throw new ErpData.Refusal(405, "Use POST");
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JsonObject envelope(boolean status, int code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("status", status);
        response.addProperty("message", message);
        response.addProperty("code", code);
        return response;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject response = envelope(true, 0, "OK");
        response.add("data", data);
        return response;
    }

    private static JsonObject failure(int code, String message) {
        return envelope(false, code, message);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] json = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        send(exchange, status, "application/json; charset=utf-8", json);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // endregion
}
