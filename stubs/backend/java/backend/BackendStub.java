/*
 * Stand-in for the app's backend, which can't be had here (the contract is in shared/JOBS.md).
 * http://admin.example on 127.0.0.1:80 serves news.php, most-wanted.php and their photos from
 * data/; https://reports.example on 127.0.0.1:443, with the self-signed certificate that build.sh
 * makes, takes new tips (new.php) and changes (update.php) as form or multipart posts, keeps them
 * in memory numbered from 1, stores their attachments under files/ and shows one by its ID
 * (showme.php). The hosts file beside data/ points both names at this machine.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Two JDK servers share one in-memory map of tips, guarded by the class lock that the synchronized
 * methods and the block in save both take. save and showme first read the body through parse,
 * outside that lock. save then fills a new or stored tip and writes its uploads into the temporary
 * files directory, while showme answers with a copy it gets through tip. attachment and the file
 * handlers keep only the last path segment of a name and look it up inside their own directory.
 */
public class BackendStub {

    static final List<String> FIELDS = Arrays.asList("category", "device", "area", "thana", "address",
            "information", "reporter_name", "reporter_address");

    private static final Map<String, Map<String, String>> tips = new LinkedHashMap<>();
    private static File dataDir;
    private static File filesDir;
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stub: http://admin.example on 127.0.0.1:80, https://reports.example on 127.0.0.1:443");
    }

    /** Starts both servers once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        dataDir = new File(System.getProperty("stub.dir", "stubs/backend"), "data");
        filesDir = Files.createTempDirectory("stub-files").toFile();

        HttpServer admin = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        admin.createContext("/news.php", exchange -> send(exchange, 200, read(new File(dataDir, "news.json"))));
        admin.createContext("/most-wanted.php", exchange -> send(exchange, 200, read(new File(dataDir, "most-wanted.json"))));
        admin.createContext("/photos/", files(new File(dataDir, "photos")));
        admin.setExecutor(Executors.newCachedThreadPool());
        admin.start();

        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-key.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer reports = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        reports.setHttpsConfigurator(new HttpsConfigurator(ssl));
        reports.createContext("/new.php", exchange -> save(exchange, false));
        reports.createContext("/update.php", exchange -> save(exchange, true));
        reports.createContext("/showme.php", BackendStub::showme);
        reports.createContext("/files/", files(filesDir));
        reports.setExecutor(Executors.newCachedThreadPool());
        reports.start();
        started = true;
    }

    /** The stored tip with this ID, or null. */
    public static synchronized Map<String, String> tip(String cid) {
        Map<String, String> tip = tips.get(cid);
        return tip == null ? null : new LinkedHashMap<>(tip);
    }

    public static synchronized int tipCount() {
        return tips.size();
    }

    /** The stored attachment that an attachment URL names. */
    public static File attachment(String url) {
        return new File(filesDir, url.substring(url.lastIndexOf('/') + 1));
    }

    private static void save(HttpExchange exchange, boolean update) throws IOException {
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> uploads = new HashMap<>();
        parse(exchange, form, uploads);
        Map<String, String> reply = new LinkedHashMap<>();
        synchronized (BackendStub.class) {
            String cid = update ? form.get("cid") : String.valueOf(tips.size() + 1);
            Map<String, String> tip = update ? tips.get(cid) : new LinkedHashMap<>();
            if (tip == null) {
                reply.put("status", "unknown cid");
            } else if (form.getOrDefault("information", "").trim().isEmpty()) {
                reply.put("status", "information is empty");
            } else {
                tip.put("cid", cid);
                for (String field : FIELDS) {
                    tip.put(field, form.getOrDefault(field, ""));
                }
                tip.putIfAbsent("attachment", "");
                for (Map.Entry<String, byte[]> upload : uploads.entrySet()) {
                    String name = cid + "-" + new File(upload.getKey()).getName();
                    Files.write(new File(filesDir, name).toPath(), upload.getValue());
                    tip.put("attachment", "https://reports.example/files/" + name);
                }
                tips.put(cid, tip);
                reply.put("status", "success");
                reply.put("cid", cid);
            }
        }
        send(exchange, 200, new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void showme(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parse(exchange, form, new HashMap<>());
        Map<String, String> tip = tip(form.getOrDefault("showid", ""));
        if (tip == null) {
            send(exchange, 404, "no such tip".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, ("[" + new JSONObject(tip) + "]").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads a form-encoded or multipart body: fields into form, files by file name into uploads. */
    static void parse(HttpExchange exchange, Map<String, String> form, Map<String, byte[]> uploads) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return;
        }
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        // With a leading CRLF every delimiter, the first too, looks the same.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, boundary, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                uploads.put(fileName, content);
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static HttpHandler files(File dir) {
        return exchange -> {
            File file = new File(dir, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, read(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        };
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
