// Stand-in for the app's backend servers, which cannot be had here. It answers by path alone on 127.0.0.1:80 (http)
// and :443 (https), keeps what the app posts in tables in memory (and the path of each plain-http request in the
// "cleartext" table), and reads its reference lists from data.txt.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /** What the app posted and the reference lists, by table name; each row maps field names to values. */
    public static final Map<String, List<Map<String, String>>> TABLES = new ConcurrentHashMap<>();
    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    /** The last id each table (or sequence of tables) gave. */
    private static final Map<String, Integer> LAST_IDS = new ConcurrentHashMap<>();
    /** The stand-in's own host, at which it serves the files uploaded to it. */
    private static final String FILES_HOST = "http://api.example";
    private static HttpServer http;
    private static HttpsServer https;

    interface Endpoint {
        Object answer(Map<String, String> p) throws Exception;
    }

    static {
        Accounts.register();
        Lists.register();
        Bookings.register();
        Loads.register();
        Enquiries.register();
        Quotations.register();
        Orders.register();
        Fleet.register();
        Ocean.register();
        Shop.register();
        Account.register();
        Pages.register();
    }

    private Backend() {
    }

    static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    /** Starts both servers once with the reference data loaded; later calls only empty the posted tables. */
    public static synchronized void start() throws Exception {
        TABLES.clear();
        LAST_IDS.clear();
        for (String line : Files.readAllLines(Paths.get("stubs/server/data.txt"), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (line.isEmpty() || line.startsWith("#")) continue;
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                row.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
            }
            table(cells[0]).add(row);
        }
        if (http != null) return;
        String ip = System.getProperty("backend.ip", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        http.createContext("/", Backend::handle);
        http.start();
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", Backend::handle);
        https.start();
    }

    public static List<Map<String, String>> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** The rows of a table whose field equals the value. */
    public static List<Map<String, String>> where(String name, String field, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table(name)) {
            if (value != null && value.equals(row.get(field))) rows.add(row);
        }
        return rows;
    }

    static Map<String, String> first(String name, String field, String value) {
        List<Map<String, String>> rows = where(name, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row with the next id of its table, above any its rows hold or held, and returns it; the two enquiry tables draw
     *  from one sequence, as the app names an enquiry by its number alone. */
    static synchronized Map<String, String> insert(String name, Map<String, String> fields) {
        String sequence = name.equals(Enquiries.VEHICLES) ? Enquiries.GOODS : name;
        int last = LAST_IDS.getOrDefault(sequence, 0);
        for (String t : sequence.equals(Enquiries.GOODS) ? new String[] {Enquiries.GOODS, Enquiries.VEHICLES} : new String[] {name}) {
            for (Map<String, String> r : table(t)) if (r.getOrDefault("id", "").matches("\\d+")) last = Math.max(last, Integer.parseInt(r.get("id")));
        }
        LAST_IDS.put(sequence, last + 1);
        Map<String, String> row = new LinkedHashMap<>(fields);
        row.remove("key");
        row.put("id", String.valueOf(last + 1));
        table(name).add(row);
        return row;
    }

    /** A JSON object from alternating names and values. */
    static Map<String, Object> json(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return map;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!(exchange instanceof HttpsExchange)) table("cleartext").add(row("path", path));
        Endpoint endpoint = ROUTES.get(path);
        Map<String, String> file = first("files", "path", path);
        int code = 200;
        String body;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] in = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) parseMultipart(in, type.substring(type.indexOf("boundary=") + 9).split(";")[0], params);
            else parseForm(new String(in, StandardCharsets.UTF_8), params);
            if (file != null) {
                body = file.get("bytes");
            } else if (endpoint == null) {
                code = 404;
                body = "no such page: " + path;
            } else {
                Object answer = endpoint.answer(params);
                body = answer instanceof String ? (String) answer : write(answer);
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e);
        }
        byte[] out = body.getBytes(file != null ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file != null ? String.valueOf(URLConnection.guessContentTypeFromName(file.get("name")))
                : body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts become parameters; a file part is kept, its bytes as ISO-8859-1 text, in the "files" table, and its parameter
     *  holds the address at which the stand-in serves it. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            if (name == null) continue;
            if (file == null) {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                Map<String, String> kept = insert("files", row("name", file, "bytes", value));
                kept.put("path", "/files/" + kept.get("id") + "/" + file);
                params.put(name, FILES_HOST + kept.get("path"));
            }
        }
    }

    /** A table row from alternating names and values. */
    public static Map<String, String> row(String... namesAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) map.put(namesAndValues[i], namesAndValues[i + 1]);
        return map;
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) at = head.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    static String write(Object value) {
        if (value == null) return "null";
        if (value instanceof Number || value instanceof Boolean) return value.toString();
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (out.length() > 1) out.append(',');
                out.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof Collection) {
            out.append('[');
            for (Object item : (Collection<?>) value) {
                if (out.length() > 1) out.append(',');
                out.append(write(item));
            }
            return out.append(']').toString();
        }
        out.append('"');
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
