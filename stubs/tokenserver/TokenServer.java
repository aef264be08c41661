/*
 * Stand-in for the game's push token server (https://service.example/api/gcm/token/...), which
 * can't be had here: a small HTTPS server on loopback that keeps the posted registration ids.
 * POST add takes [["id"], ...], POST delete takes ["id", ...], GET list answers what it holds.
 * It keeps the User-Agent and Authorization headers of the last request.
 */
package tokenserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;

public final class TokenServer {

    /** A self-signed key for service.example; the same file serves as the client's trust store. */
    public static final String KEY_STORE = "stubs/tokenserver/server.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final Set<String> tokens = new LinkedHashSet<String>();
    private final HttpsServer server;
    private String userAgent;
    private String authorization;

    public TokenServer(int port, String keyStorePath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/gcm/token/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        synchronized (this) {
            userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            try {
                if (post && path.endsWith("/add")) {
                    JSONArray rows = new JSONArray(body);
                    for (int i = 0; i < rows.length(); i++)
                        tokens.add(rows.getJSONArray(i).getString(0));
                } else if (post && path.endsWith("/delete")) {
                    JSONArray ids = new JSONArray(body);
                    for (int i = 0; i < ids.length(); i++)
                        tokens.remove(ids.getString(i));
                } else if (!path.endsWith("/list")) {
                    status = 404;
                }
                answer = new JSONArray(tokens).toString();
            } catch (JSONException e) {
                status = 400;
                answer = e.getMessage();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public synchronized List<String> tokens() {
        return new ArrayList<String>(tokens);
    }

    public synchronized String userAgent() {
        return userAgent;
    }

    public synchronized String authorization() {
        return authorization;
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: [port (443)] [key store (stubs/tokenserver/server.p12)]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        new TokenServer(port, args.length > 1 ? args[1] : KEY_STORE);
        System.out.println("token server on https://127.0.0.1:" + port + "/api/gcm/token/{add,delete,list}");
    }
}
