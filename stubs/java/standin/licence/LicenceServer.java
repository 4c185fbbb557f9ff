// Stand-in for the scale maker's licence server that com.solbevio.engine.ApiImpl asks (POST /sdk/activate with
// {"mac": ...}): an HTTP server on 127.0.0.1 that ALWAYS refuses activation, answering {"result":"1"} (locked),
// so the app's trial count stays the only way to use the body-fat algorithm. Point the app at it with the
// system property solbevio.licenceHost = baseUrl().
package standin.licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServer {
    private final HttpServer server;

    private LicenceServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port). */
    public static LicenceServer start(int port) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.createContext("/sdk/activate", LicenceServer::refuse);
            s.start();
            return new LicenceServer(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void refuse(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        boolean post = "POST".equals(ex.getRequestMethod());
        byte[] body = (post ? "{\"result\":\"1\",\"msg\":\"activation refused\"}" : "").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(post ? 200 : 405, post ? body.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
