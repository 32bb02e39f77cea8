// Stand-in for the app's content server, which can't be had here: a small HTTP server on this
// machine that serves the sample data that tools/make-sample-content.sh makes.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on 127.0.0.1, what the app asks its content server for:
 * <ul>
 * <li>{@code Lyrically/Category/catname.json}, {@code Lyrically/<list>.json}: the category and
 * template lists of VideoStatusService;</li>
 * <li>{@code VideoCount/<id>}: 200 with {"data":{"id":..,"count":..}}, counting the calls per id;</li>
 * <li>{@code photoeditor/sticker/categories.json}: the photo editor's StickerService;</li>
 * <li>the files that the lists' URLs name (thumbnails, template zips, videos, images).</li>
 * </ul>
 * Files come from the data folder; in a .json file every {@code {server}} becomes this server's
 * base URL. Anything else is 404. GET and HEAD, with single byte ranges for players.
 */
public final class ContentServer {

    /** Written in the data's JSON where the server's own base URL goes. */
    public static final String SERVER_PLACEHOLDER = "{server}";

    private static final String[] SERVED_FOLDERS = {"Lyrically/", "photoeditor/sticker/"};
    private static final Pattern VIDEO_COUNT = Pattern.compile("VideoCount/([A-Za-z0-9_.-]+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final File root;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Integer> videoCounts = new ConcurrentHashMap<>();

    private ContentServer(File dataDir, int port) throws IOException {
        if (!new File(dataDir, "Lyrically/Category/catname.json").isFile()) {
            throw new IOException("no sample content in " + dataDir.getAbsolutePath()
                    + " (make it with tools/make-sample-content.sh)");
        }
        root = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (IOException e) {
                // The client went away.
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** Starts serving the data folder on 127.0.0.1 at the port, or a free one for port 0. */
    public static ContentServer start(File dataDir, int port) throws IOException {
        return new ContentServer(dataDir, port);
    }

    /** The URL the app's base URL setting takes, "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How many times VideoCount was called for the id. */
    public int videoCount(String id) {
        return videoCounts.getOrDefault(id, 0);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        boolean head = "HEAD".equals(method);
        if (!head && !"GET".equals(method)) {
            send(exchange, 405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        path = path.startsWith("/") ? path.substring(1) : path;

        Matcher count = VIDEO_COUNT.matcher(path);
        if (count.matches()) {
            String id = count.group(1);
            int n = head ? videoCount(id) : videoCounts.merge(id, 1, Integer::sum);
            String json = "{\"data\":{\"id\":\"" + id + "\",\"count\":" + n + "}}";
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), head);
            return;
        }

        File file = servedFile(path);
        if (file == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: /" + path + "\n").getBytes(StandardCharsets.UTF_8), head);
            return;
        }
        if (file.getName().endsWith(".json")) {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            json = json.replace(SERVER_PLACEHOLDER, baseUrl());
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), head);
            return;
        }
        sendFile(exchange, file, head);
    }

    /** The data file for the path, or null when the path is not one this server answers. */
    private File servedFile(String path) throws IOException {
        boolean served = false;
        for (String folder : SERVED_FOLDERS) {
            served |= path.startsWith(folder);
        }
        if (!served || path.contains("..") || path.contains("\\") || path.endsWith("/")) {
            return null;
        }
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            return null;
        }
        return file;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, boolean head) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendFile(HttpExchange exchange, File file, boolean head) throws IOException {
        long size = file.length();
        long start = 0;
        long end = size - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches() && !(matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
            if (matcher.group(1).isEmpty()) {
                // "bytes=-N": the last N bytes.
                start = Math.max(0, size - Long.parseLong(matcher.group(2)));
            } else {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(matcher.group(2)));
                }
            }
            if (start >= size || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        long length = end - start + 1;
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", Long.toString(length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[16384];
            long left = length;
            while (left > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".m4a")) {
            return "audio/mp4";
        } else if (lower.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    /**
     * Starts the server and runs until stopped: {@code [dataDir [port]]}, by default
     * target/content and 8080 (the app's default base URL).
     */
    public static void main(String[] args) throws Exception {
        File dataDir = new File(args.length > 0 ? args[0] : "target/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        ContentServer contentServer = start(dataDir, port);
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            contentServer.stop();
            stopped.countDown();
        }));
        System.out.println("Content server at " + contentServer.baseUrl() + " serving " + dataDir.getAbsolutePath());
        stopped.await();
    }
}
