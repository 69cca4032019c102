// Stand-in for the manga server (API, chapter index, pictures, packs, statistics, bug reports, head upload).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import stubs.server.Catalog.Chapter;
import stubs.server.Catalog.Manga;

/**
 * Serves every path the app uses, whatever host name the request names; URLs it hands out name the
 * request's own Host, so the app comes back to this server.
 */
public final class MangaServer {
    private static final Pattern PIC = Pattern.compile("/pics/(\\d+)/(\\d+)/(\\d+)\\.png");
    private static final Pattern PACK = Pattern.compile("/pack/(\\d+)/(\\d+)\\.cpk");
    private static final Pattern HEAD = Pattern.compile("/head/(\\d+)\\.jpg");
    private static final Pattern APP = Pattern.compile("/apps/(\\d+)\\.apk");
    private static final Pattern EXT = Pattern.compile("/ext/(h\\d+)\\.ext");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalog catalog;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Api api;
    private final File dataDir;

    private MangaServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        catalog = Catalog.load(new File(dataDir, "catalog.json"));
        api = new Api(catalog, files);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "manga-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the loopback address; port 0 takes a free port. Data come from defaultDataDir(). */
    public static MangaServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    public static MangaServer start(int port, File dataDir) throws IOException {
        return new MangaServer(port, dataDir);
    }

    /** The system property stubs.server.data, else stubs/server/data in the working directory or one above it. */
    public static File defaultDataDir() {
        String p = System.getProperty("stubs.server.data");
        if (p != null) return new File(p);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (new File(f, "catalog.json").isFile()) return f;
        }
        return new File("stubs/server/data");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The colour (0xRRGGBB) of page 1..n of a chapter, as served. */
    public static int pageColor(int mid, int cid, int page) {
        return Media.pageColor(mid, cid, page);
    }

    /** Usage: MangaServer [port [dataDir]]; prints the port it listens on. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        MangaServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println(s.port());
        System.out.flush();
        // The HTTP threads are daemons, so the main thread keeps the JVM alive.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String named = ex.getRequestHeaders().getFirst("Host");
            String host = named == null || named.isEmpty() ? "127.0.0.1:" + port() : named;
            byte[] body = readAll(ex.getRequestBody());
            Matcher m;
            if (path.endsWith("/request.php")) {
                request(ex, body, host);
            } else if (path.endsWith("/req3.php") || path.endsWith("/req2.php")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                Manga manga = catalog.manga.get(toInt(q.get("mid")));
                Chapter ch = manga == null ? null : manga.chapter(toInt(q.get("cid")));
                if (ch == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/octet-stream", Media.encryptedIndex(manga.mid, ch, host));
            } else if ((m = PIC.matcher(path)).matches()) {
                Manga manga = catalog.manga.get(toInt(m.group(1)));
                Chapter ch = manga == null ? null : manga.chapter(toInt(m.group(2)));
                int page = toInt(m.group(3));
                if (ch == null || page < 1 || page > ch.pages) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/png", files.computeIfAbsent(path,
                        k -> Media.png(Media.PAGE_W, Media.PAGE_H, Media.pageColor(manga.mid, ch.cid, page))));
            } else if ((m = PACK.matcher(path)).matches()) {
                Manga manga = catalog.manga.get(toInt(m.group(1)));
                Chapter ch = manga == null ? null : manga.chapter(toInt(m.group(2)));
                if (ch == null) send(ex, 404, "text/plain", new byte[0]);
                else sendRange(ex, files.computeIfAbsent(host + "|" + manga.mid + "|" + ch.cid, k -> Media.pack(manga, ch, host)));
            } else if ((m = HEAD.matcher(path)).matches()) {
                byte[] head = api.head(toInt(m.group(1)));
                if (head == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/jpeg", head);
            } else if ((m = EXT.matcher(path)).matches()) {
                // URL filter scripts, wrapped as the app reads them (key 0, 0)
                File script = new File(new File(dataDir, "ext"), m.group(1) + ".lua");
                if (!script.isFile()) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/octet-stream", Media.encrypted(
                        new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8), 0, 0));
            } else if ((m = APP.matcher(path)).matches()) {
                send(ex, 200, "application/vnd.android.package-archive", Media.appFile(toInt(m.group(1))));
            } else if (!path.startsWith("/pics/") && (path.endsWith(".png") || path.endsWith(".jpg"))) {
                // covers, banners, group and app logos: any picture will do
                send(ex, 200, "image/png", files.computeIfAbsent(path, k -> Media.png(90, 120, Media.colorOf(k))));
            } else if (path.startsWith("/outside/")) {
                // a chapter page of a manga another site holds
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>A chapter on another site</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/contribute.php")) {
                String page = api.contributionPage(toInt(form(ex.getRequestURI().getRawQuery()).get("mid")));
                if (page == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/user_uploadhead.php")) {
                uploadHead(ex, body, host);
            } else if (path.endsWith("/ver.php")) {
                // the update check: the newest version is the asking app's own (no update)
                int ver = toInt(form(ex.getRequestURI().getRawQuery()).get("ver"));
                text(ex, Json.write(Json.obj("vercode", ver, "vername", String.valueOf(ver),
                        "url", "http://" + host + "/apps/0.apk", "md5", "", "size", 0,
                        "details", new java.util.ArrayList<Object>())));
            } else if (path.endsWith("/ipJson.jsp")) {
                // the network test's address lookup: a callback around the JSON object
                text(ex, "IPCallBack({\"ip\":\"127.0.0.1\",\"addr\":\"loopback\",\"city\":\"local\",\"region\":\"\"});}");
            } else if (path.endsWith("/s3.html") || path.endsWith("/bugreport.php") || path.equals("/")) {
                // statistics, crash reports and the reachability probes: accepted, answer ignored
                text(ex, "ok");
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    /**
     * The API: a form whose "i" is the request JSON (URL-encoded by the app, then form-encoded; the
     * network test sends it form-encoded only). With z=1 the JSON reply is gzip-compressed (no
     * Content-Encoding header: the app unzips the body itself); without it, plain.
     */
    private void request(HttpExchange ex, byte[] body, String host) throws IOException {
        Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
        String i = f.getOrDefault("i", "").trim();
        if (!i.startsWith("{")) i = URLDecoder.decode(i, StandardCharsets.UTF_8).trim();
        Map<String, Object> reply;
        try {
            reply = api.call(Json.parseObject(i), host);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            reply = Api.fail(1, "bad request");
        }
        byte[] json = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        if ("1".equals(f.get("z"))) {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (GZIPOutputStream g = new GZIPOutputStream(z)) {
                g.write(json);
            }
            send(ex, 200, "application/octet-stream", z.toByteArray());
        } else {
            send(ex, 200, "application/json; charset=utf-8", json);
        }
    }

    /**
     * Multipart form with the picture in "file" and the "userkey"; the reply body is the new head URL,
     * or empty when the userkey is unknown.
     */
    private void uploadHead(HttpExchange ex, byte[] body, String host) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        Map<String, byte[]> parts = new HashMap<>();
        if (b >= 0) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String sep = "--" + type.substring(b + 9).trim();
            for (String part : all.split(Pattern.quote(sep))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("(?i)name=\"([^\"]*)\"").matcher(part);
                if (h < 0 || !n.find() || n.start() > h) continue;
                String value = part.substring(h + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                parts.put(n.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        byte[] key = parts.get("userkey"), file = parts.get("file");
        String url = key == null || file == null ? null
                : api.uploadHead(new String(key, StandardCharsets.UTF_8).trim(), file, host);
        text(ex, url == null ? "" : url);
    }

    /** Whole file, or from the offset of a "Range: bytes=N-" header (the app resumes packs so). */
    private static void sendRange(HttpExchange ex, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range.trim());
        if (m != null && m.matches()) {
            int from = (int) Math.min(Long.parseLong(m.group(1)), data.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            byte[] rest = new byte[data.length - from];
            System.arraycopy(data, from, rest, 0, rest.length);
            send(ex, 206, "application/octet-stream", rest);
        } else {
            send(ex, 200, "application/octet-stream", data);
        }
    }

    private static void text(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
