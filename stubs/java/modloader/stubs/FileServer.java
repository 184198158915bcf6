/*
 * Stand-in for the app's servers, which can't be reached here: the GitHub repository of the
 * catalogue (its raw files and mirrors), the 9game game-info API, and the public sites whose Date
 * header is the server time. It serves the files of one folder: GET and HEAD, one byte Range,
 * Content-Length, a Date header on every answer, and /api/ugm/game/info?gameId=G&cmId=C from the
 * file api/ugm/game/info/G_C.json of that folder. Point the app at it with the system property
 * mod.loader.base=http://127.0.0.1:PORT/ (LoaderConfig.getBaseUrl).
 *
 * Start: java stubs/java/modloader/stubs/FileServer.java FOLDER PORT
 */
package modloader.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private final HttpServer server;
    private final File root;

    public FileServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            ex.getResponseHeaders().set("Date", fmt.format(new Date()));
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(ex, 405, -1);
                return;
            }
            File file = resolve(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery());
            if (file != null && file.isDirectory()) {
                // a folder answers with its Date header and no body (the server-time lookups)
                send(ex, 200, -1);
                return;
            }
            if (file == null || !file.isFile()) {
                send(ex, 404, -1);
                return;
            }
            long length = file.length();
            long from = 0, to = length - 1;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, length - Long.parseLong(m.group(2)));
                } else {
                    from = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
                }
                if (from > to || from >= length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    send(ex, 416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json") ? "application/json" : "application/octet-stream");
            long count = to - from + 1;
            if (method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", Long.toString(count));
                ex.sendResponseHeaders(status, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(status, count == 0 ? -1 : count);
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(from);
                byte[] buf = new byte[8192];
                while (count > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) break;
                    out.write(buf, 0, n);
                    count -= n;
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, -1);
        }
    }

    /**
     * The file for a path, or for the game-info API the file chosen by gameId and cmId; null when
     * it would leave the folder.
     */
    private File resolve(String path, String query) throws IOException {
        if (path.equals("/api/ugm/game/info")) {
            Map<String, String> q = new HashMap<>();
            if (query != null) {
                for (String kv : query.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            path = "/api/ugm/game/info/" + q.get("gameId") + "_" + q.get("cmId") + ".json";
        }
        File file = new File(root, path).getCanonicalFile();
        return file.equals(root) || file.getPath().startsWith(root.getPath() + File.separator) ? file : null;
    }

    private static void send(HttpExchange ex, int status, long length) throws IOException {
        ex.sendResponseHeaders(status, length);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: FileServer FOLDER PORT");
            System.exit(2);
        }
        FileServer s = new FileServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + s.root + " on http://127.0.0.1:" + s.getPort() + "/");
    }
}
