/*
 * Stand-in for the SM9 IBC key server (HTTPS, on loopback). It answers the app's reachability probe
 * and hands out users' private keys: per user it decides 1 (key sent), 2 (a verification code is
 * needed first) or 3 (an activation mail was sent); unknown users are refused.
 */
package net.cynefen.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IbcServerStandIn extends StandInServer {

    private static final class User {
        final int mode;
        final String code;
        final String key;

        User(int mode, String code, String key) {
            this.mode = mode;
            this.code = code;
            this.key = key;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();

    /** Listens on host:port as BuildConfig names it ("127.0.0.1:18443"). */
    public IbcServerStandIn(String hostAndPort) throws IOException {
        super(Integer.parseInt(hostAndPort.substring(hostAndPort.lastIndexOf(':') + 1)), true);
    }

    /** A user this server knows: mode 1, 2 (with its code) or 3. */
    public void addUser(String user, int mode, String code) {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(String.format("%02x", b));
        }
        users.put(user.toLowerCase(), new User(mode, code, hex.toString()));
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> params, HttpExchange exchange) {
        if (path.equals("/")) {
            return Reply.json(200, "{\"service\":\"ibc\"}");
        }
        if (!path.equals("/key") || !method.equals("POST")) {
            return Reply.json(404, "{}");
        }
        User user = users.get(String.valueOf(params.get("user")).toLowerCase());
        if (user == null) {
            return Reply.json(200, "{\"result\":-1,\"error\":\"unknown user\"}");
        }
        String code = params.get("code");
        if (user.mode == 1 || (user.mode == 2 && code != null && code.equals(user.code))) {
            return Reply.json(200, "{\"result\":1,\"key\":\"" + user.key + "\"}");
        }
        if (user.mode == 2 && code != null) {
            return Reply.json(200, "{\"result\":-1,\"error\":\"wrong code\"}");
        }
        return Reply.json(200, "{\"result\":" + user.mode + "}");
    }
}
