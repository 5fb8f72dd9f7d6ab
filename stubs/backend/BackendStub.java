/*
 * Stand-in for the app's backend server (not part of the app). It answers the one route the app
 * calls: POST /api/0.1/ping (RemoteDB.ping, sent by the splash) with the DataClass_String reply
 * {"v":"0.1","error":"","msg":"pong"}; any other path gets 404, any other method 405.
 * Start: java stubs/backend/BackendStub.java PORT
 * and run the app with -Dcarpassport.backend.url=http://127.0.0.1:PORT (read by RemoteDatabaseClass).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class BackendStub {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendStub::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        System.out.println("Backend stand-in: " + exchange.getRequestMethod() + " " + path);
        if (!path.equals("/api/0.1/ping")) {
            reply(exchange, 404, "{\"v\":\"0.1\",\"error\":\"not found\",\"msg\":\"\"}");
        } else if (!exchange.getRequestMethod().equals("POST")) {
            reply(exchange, 405, "{\"v\":\"0.1\",\"error\":\"method not allowed\",\"msg\":\"\"}");
        } else {
            reply(exchange, 200, "{\"v\":\"0.1\",\"error\":\"\",\"msg\":\"pong\"}");
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
