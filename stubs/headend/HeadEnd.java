/*
 * Stand-in for the operator's head-end (EPG, app-update and stream server), which can't be had
 * here. Run: java stubs/headend/HeadEnd.java <data-folder> <port>...
 * It serves GET requests on 127.0.0.1 and every port given, from the data folder by path (the
 * query string is not part of the file name); /app/detail/get?package=<p> answers
 * <data>/app/detail/<p>.json, or {"error_code":-1} when there is none; anything missing is 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class HeadEnd {
    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args[0]).toAbsolutePath().normalize();
        for (int i = 1; i < args.length; i++) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[i])), 0);
            server.createContext("/", exchange -> serve(data, exchange));
            server.start();
            System.out.println("head-end on 127.0.0.1:" + args[i] + " serving " + data);
        }
    }

    private static void serve(Path data, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        if (path.equals("/app/detail/get")) {
            String pkg = query != null && query.startsWith("package=") ? query.substring(8) : "";
            Path detail = data.resolve("app/detail/" + pkg + ".json").normalize();
            body = detail.startsWith(data) && Files.isRegularFile(detail)
                    ? Files.readAllBytes(detail)
                    : "{\"error_code\":-1}".getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = data.resolve(path.substring(1)).normalize();
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (body == null ? 404 : 200));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
