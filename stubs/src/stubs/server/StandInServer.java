// Stand-in for the document server that cannot be had: a small working replacement that answers
// the app's HTTP calls from stubs/data.json. Not part of the app.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP side: sessions by cookie, the selected staff by header, and one route per path the app
 * builds (paths are matched without case, as the real server does). The answers come from
 * {@link DocumentStore} and {@link FileStore}.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 8480;
    public static final String SESSION_COOKIE = "StandInSession";
    public static final String STAFF_HEADER = "x-selectedStaffEncId";

    /** Thrown by a route to answer with an error status and the server's error JSON. */
    public static final class ServerError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final int status;
        public final int referenceCode;

        public ServerError(int status, int referenceCode, String message) {
            super(message);
            this.status = status;
            this.referenceCode = referenceCode;
        }
    }

    /** One request as the routes see it. */
    public final class Call {
        public final HttpExchange exchange;
        /** The session the request's cookie names (opened for it when it names none known). */
        public final String sessionId;
        public final byte[] rawBody;
        public final Map<String, String> query;

        Call(HttpExchange exchange, String sessionId, byte[] rawBody, Map<String, String> query) {
            this.exchange = exchange;
            this.sessionId = sessionId;
            this.rawBody = rawBody;
            this.query = query;
        }

        /** The JSON body; an empty body, "null" and "" all read as JSON null. */
        public JsonElement body() {
            String text = new String(rawBody, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return JsonNull.INSTANCE;
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                    && element.getAsString().isEmpty()) return JsonNull.INSTANCE;
            return element;
        }

        public JsonObject bodyObject() {
            JsonElement element = body();
            if (element.isJsonObject()) return element.getAsJsonObject();
            throw new ServerError(400, 0, "A JSON object body is expected");
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The staff chosen by the header, or the account's first staff when no header is sent. */
        public JsonObject staff() {
            return store.staff(header(STAFF_HEADER));
        }
    }

    /** A route answers with an object written as JSON, or with a {@link Raw} answer. */
    interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A non-JSON answer (file bytes, partial upload statuses, plain text). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final DocumentStore store;
    private final FileStore files;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, Route> routes = new HashMap<>();

    private StandInServer(HttpServer http, ExecutorService executor, DocumentStore store) {
        this.http = http;
        this.executor = executor;
        this.store = store;
        this.files = new FileStore(store);
        registerRoutes();
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1 with stubs/data.json (or the file named by -Dstubs.data); 0 = a free port. */
    public static StandInServer start(int port) throws IOException {
        return start(port, defaultDataFile());
    }

    public static StandInServer start(int port, Path dataFile) throws IOException {
        DocumentStore store = new DocumentStore(JsonParser.parseString(
                new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        StandInServer server = new StandInServer(http, executor, store);
        http.start();
        return server;
    }

    public static Path defaultDataFile() {
        String configured = System.getProperty("stubs.data");
        if (configured != null) return Paths.get(configured);
        Path inTree = Paths.get("stubs", "data.json");
        return Files.exists(inTree) ? inTree : Paths.get("data.json");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The server address an account points at: every service path hangs off this root. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public DocumentStore getStore() {
        return store;
    }

    public FileStore getFiles() {
        return files;
    }

    /** The download logs saved so far, oldest first. */
    public List<JsonObject> getDownloadLogs() {
        return store.downloadLogs();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        StandInServer server = start(port, data);
        System.out.println("Stand-in document server on " + server.getAddress() + " with " + data);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    private void registerRoutes() {
        // Folders and documents
        post("/Folder/Default/GetAll", call -> store.folderTree(call.staff()));
        post("/Document/Default/GetList", call -> store.folderDocuments(call.staff(), call.bodyObject()));
        post("/Document/Default/GetRecent", call -> store.recentDocuments(call.staff()));
        post("/Document/Default/Search", call -> store.search(call.staff(), call.bodyObject()));
        post("/Document/Default/Detail", call -> store.detail(call.staff(), call.bodyObject()));
        post("/Document/Default/SaveDownloadLog", call -> store.saveDownloadLog(call.staff(), call.sessionId, call.bodyObject()));
        post("/Template/Default/GetAll", call -> store.templates());
        post("/Tag/Default/GetAll", call -> store.tags());
        post("/Individual/Default/GetAllByTitleKeyword", call -> store.individualsByKeyword(call.bodyObject()));
        // Configuration
        get("/configuration/configuration/Get", call -> store.configuration());
        get("/configuration/configuration/Commands", call -> store.commands());
        post("/configuration/configuration/Commands", call -> store.commands());
        // Dynamic data models (forms and their search)
        post("/DynamicDataModel/DataModel/DoesDataModelExist", call -> store.dataModelExists(call.bodyObject()));
        post("/DynamicDataModel/DataModel/GetDataForSearch", call -> store.dataForSearch(call.bodyObject()));
        post("/DynamicDataModel/DataModel/GetForm", call -> store.form(call.bodyObject()));
        post("/ddm/staff/getAccessibleStaffs", call -> store.accessibleStaffs(new String(call.rawBody, StandardCharsets.UTF_8)));
        post("/staff/Staff/SearchByKeyword", call -> store.staffsByKeyword(call.bodyObject()));
        post("/DynamicDataModel/DistributedFile/Save", call -> files.saveDistributedFile(call.bodyObject()));
        post("/DynamicDataModel/DistributedFile/GetFileTokenToDownload", call -> files.fileTokenToDownload(call.bodyObject()));
        // Files
        get("/file/download/download", call -> files.download(call.query));
        get("/file/download/downloadConverted", call -> files.convertToPdf(call.query));
        get("/file/upload/beginChunkUpload", call -> files.beginChunkUpload(call.sessionId));
        post("/file/upload/uploadChunk", call -> files.uploadChunk(call.sessionId, call.header("Content-Type"),
                call.header("ChunkDetails"), call.rawBody));
        post("/file/upload/upload", call -> files.uploadBatch(call.header("Content-Type"), call.rawBody));
        // App update check (the update host setting points here)
        get("/wp-content/apps/api/android/v2/versions", call -> store.appUpdate(call.query));
    }

    private void post(String path, Route route) {
        routes.put("POST " + path.toLowerCase(Locale.ROOT), route);
    }

    private void get(String path, Route route) {
        routes.put("GET " + path.toLowerCase(Locale.ROOT), route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String session = session(exchange);
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(exchange.getRequestMethod().toUpperCase(Locale.ROOT) + " " + path.toLowerCase(Locale.ROOT));
            Object answer;
            if (route == null) {
                answer = error(404, 0, "No such service: " + exchange.getRequestMethod() + " " + path);
            } else {
                try {
                    answer = route.handle(new Call(exchange, session, body, query(exchange.getRequestURI().getRawQuery())));
                } catch (ServerError e) {
                    answer = error(e.status, e.referenceCode, e.getMessage());
                } catch (com.google.gson.JsonParseException | IllegalStateException | UnsupportedOperationException e) {
                    answer = error(400, 0, "Malformed request: " + e.getMessage());
                }
            }
            send(exchange, answer);
        } catch (Exception e) {
            send(exchange, error(500, 0, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** Finds the session named by the cookie, or opens one and hands its cookie back. */
    private String session(HttpExchange exchange) {
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).trim().equals(SESSION_COOKIE)) {
                        String known = pair.substring(eq + 1).trim();
                        if (sessions.contains(known)) return known;
                    }
                }
            }
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.add(session);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; path=/; HttpOnly");
        return session;
    }

    private Raw error(int status, int referenceCode, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("ReferenceSoftwareGuid", store.softwareGuid());
        error.addProperty("ReferenceCode", referenceCode);
        error.addProperty("Message", message);
        return new Raw(status, "application/json; charset=utf-8", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, Object answer) throws IOException {
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        if (raw.contentType != null) exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        for (Map.Entry<String, String> header : raw.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean empty = raw.bytes == null || raw.bytes.length == 0;
        exchange.sendResponseHeaders(raw.status, empty ? -1 : raw.bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(raw.bytes);
            }
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    static Gson gson() {
        return GSON;
    }
}
