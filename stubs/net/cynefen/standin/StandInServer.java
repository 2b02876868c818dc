/*
 * Base of the loopback stand-ins for the servers the app talks to (the mail server's HTTP API and
 * the IBC key server), which cannot be had here. Tests and the README's start command run them on
 * 127.0.0.1; each keeps real state in memory.
 */
package net.cynefen.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public abstract class StandInServer {

    private static final char[] STORE_PASSWORD = "standin".toCharArray();
    private static SSLContext tls;
    private final HttpServer server;

    /** A server on 127.0.0.1:port, over TLS with a certificate made for it when https. */
    protected StandInServer(int port, boolean https) throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        if (https) {
            HttpsServer secure = HttpsServer.create(address, 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server = secure;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::exchange);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers one request: status and JSON (or HTML) text. */
    protected abstract Reply handle(String method, String path, Map<String, String> params, HttpExchange exchange);

    protected static final class Reply {
        final int status;
        final String body;
        final String type;

        Reply(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Reply json(int status, String body) {
            return new Reply(status, body, "application/json; charset=utf-8");
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Reply reply;
        try {
            reply = handle(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, exchange);
        } catch (RuntimeException e) {
            reply = Reply.json(500, "{\"error\":\"" + e + "\"}");
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A TLS context with a self-signed certificate for 127.0.0.1, made once with the JDK's keytool. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try {
                File store = File.createTempFile("standin", ".p12");
                store.delete();
                store.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                        "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                        "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "30",
                        "-storetype", "PKCS12", "-keystore", store.getPath(),
                        "-storepass", new String(STORE_PASSWORD), "-keypass", new String(STORE_PASSWORD))
                        .redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (FileInputStream in = new FileInputStream(store)) {
                    keys.load(in, STORE_PASSWORD);
                }
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(keys, STORE_PASSWORD);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(factory.getKeyManagers(), null, null);
                tls = context;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("cannot make the stand-in's certificate", e);
            }
        }
        return tls;
    }
}
