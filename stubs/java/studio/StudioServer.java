// Stand-in for the game studio's web server (php/time.php, php/more_games_DB.php and the promoted
// games' pictures), run locally; the game's plain-HTTP URLs reach it via http.proxyHost/http.proxyPort.
package studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StudioServer {

    /** Data lives under the working directory (the project root). */
    private static final Path DATA_DIR = Paths.get("stubs", "studio");
    private static final Pattern TABLE_NAME = Pattern.compile("\"table_name\"\\s*:\\s*\"([^\"]*)\"");
    private static final String EMPTY_LIST = "{\"game_images\": []}";

    private final HttpServer mServer;

    private StudioServer(HttpServer server) {
        mServer = server;
    }

    /** Starts on the given port (0 = a free one); routes on the path only, whatever the host. */
    public static StudioServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/php/time.php", exchange -> {
                exchange.getRequestBody().readAllBytes();
                reply(exchange, "application/json", "{\"time\": " + System.currentTimeMillis() + "}\n");
            });
            server.createContext("/php/more_games_DB.php", exchange -> {
                String asked = tableName(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // The data file holds the list together with the name of the table it answers.
                String data = Files.readString(DATA_DIR.resolve("more_games.json"));
                reply(exchange, "application/json", asked != null && asked.equals(tableName(data)) ? data : EMPTY_LIST);
            });
            server.createContext("/pictures/", exchange -> {
                exchange.getRequestBody().readAllBytes();
                Path file = DATA_DIR.resolve("pictures")
                        .resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    reply(exchange, "image/png", Files.readAllBytes(file));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
            });
            server.start();
            return new StudioServer(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts on a free port and points the JVM's plain-HTTP proxy at it. */
    public static StudioServer startAsProxy() {
        StudioServer server = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String tableName(String json) {
        Matcher matcher = TABLE_NAME.matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void reply(HttpExchange exchange, String contentType, String body) throws IOException {
        reply(exchange, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) {
        StudioServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Studio server on port " + server.port());
    }
}
