package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the report and tracking servers: a small HTTP server on 127.0.0.1, on a free port,
 * that keeps and prints each request it gets and answers 200.
 */
public class ReportServer {

    /** One request as received. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();

    public ReportServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), body.toString(StandardCharsets.UTF_8.name()));
            System.out.println("[report server] " + request);
            synchronized (requests) {
                requests.add(request);
                requests.notifyAll();
            }
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** The address of path on this server, e.g. url("/report"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Waits up to timeoutMs for at least count requests and returns all received so far. */
    public List<Request> await(int count, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + timeoutMs * 1000000L;
        synchronized (requests) {
            while (requests.size() < count && System.nanoTime() < end) {
                requests.wait(Math.max(1, (end - System.nanoTime()) / 1000000L));
            }
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
