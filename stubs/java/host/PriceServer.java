// Stand-in for the game server's item price web API, on 127.0.0.1: GET /api/items?source=NAME answers
// with the file NAME.json of the folder that it is given, and 404 where there is none.
// Start: java -cp target/classes host.PriceServer FOLDER PORT
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class PriceServer {
    public static HttpServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/items", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            Path file = folder.resolve((query == null ? "" : query.replaceFirst("^source=", "")) + ".json");
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Price API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/api/items");
    }
}
