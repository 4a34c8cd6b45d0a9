/*
 * A plain stand-in for the game's global score server, for playing and testing on this machine.
 * Start it with `java stubs/ScoreServer.java [port]` (8090 by default); it listens on loopback
 * only and keeps the scores in memory while it runs.
 *
 * Every request to /scores answers the best five as plain text lines, highest first, each
 * "score name". A request whose body is such a line ("1234 Ann Lee") records it first.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ScoreServer {

    record Entry(int score, String name) {
    }

    private static final List<Entry> SCORES = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/scores", ScoreServer::handle);
        server.start();
        System.out.println("Score server on http://localhost:" + port + "/scores");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder answer = new StringBuilder();
        int status = 200;
        synchronized (SCORES) {
            if (!body.isEmpty()) {
                int space = body.indexOf(' ');
                try {
                    SCORES.add(new Entry(Integer.parseInt(body.substring(0, space)), body.substring(space + 1)));
                    SCORES.sort(Comparator.comparingInt(Entry::score).reversed());
                } catch (RuntimeException e) {
                    status = 400;
                }
            }
            for (int i = 0; i < Math.min(5, SCORES.size()); i++) {
                answer.append(SCORES.get(i).score()).append(' ').append(SCORES.get(i).name()).append('\n');
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
