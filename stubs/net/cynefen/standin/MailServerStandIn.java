/*
 * Stand-in for the mail server's HTTP API (HTTP, on loopback): the web sign-in page, the user's
 * info and the server map. It keeps its users (access token, device key, info) in memory and
 * checks each request's authorisation as the app sends it: a Bearer JWT of the access token signed
 * with the user's device key, or an oauth token. The server map points IMAP and SMTP at the mail
 * servers it is given (GreenMail in the tests).
 */
package net.cynefen.standin;

import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MailServerStandIn extends StandInServer {

    /** A user of the mail server. */
    public static final class User {
        public final String email;
        public final String accessToken = UUID.randomUUID().toString();
        public final String deviceKey = UUID.randomUUID().toString().replace("-", "");
        public final JSONObject info = new JSONObject(true);

        User(String email, String realName) {
            this.email = email;
            info.put("real_name", realName);
            info.put("has_mailrecall", "1");
            info.put("has_carddav", "1");
            info.put("has_caldav", "1");
            info.put("real_acct_name", email.substring(0, email.indexOf('@')));
            info.put("real_domain_name", email.substring(email.indexOf('@') + 1));
        }

        /** What the sign-in page hands the app's "iamauth" bridge. */
        public String signInResult() {
            JSONObject result = new JSONObject(true);
            result.put("email", email);
            result.put("devicekey", deviceKey);
            result.put("real_name", info.getString("real_name"));
            result.put("access_token", accessToken);
            return result.toJSONString();
        }

        /** The IMAP/SMTP password of this MFA user: a JWT of its access token signed with its device key. */
        public String mailPassword() {
            return JWT.create().withClaim("access_token", accessToken).sign(Algorithm.HMAC256(deviceKey));
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final String baseUrl;
    private int imapPort = 3143;
    private int smtpPort = 3025;

    /** Listens where the URL says ("http://127.0.0.1:18080"). */
    public MailServerStandIn(String baseUrl) throws IOException {
        super(URI.create(baseUrl).getPort(), false);
        this.baseUrl = baseUrl;
    }

    public User addUser(String email, String realName) {
        User user = new User(email, realName);
        users.put(email, user);
        return user;
    }

    /** The IMAP and SMTP ports (on 127.0.0.1) that the server map names. */
    public void setMailPorts(int imap, int smtp) {
        imapPort = imap;
        smtpPort = smtp;
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> params, HttpExchange exchange) {
        if (path.equals("/client/iam/login")) {
            return new Reply(200, "<html><head><title>Sign in</title></head><body><form id=\"iam\">"
                    + "<input name=\"email\"/><input name=\"password\" type=\"password\"/></form></body></html>",
                    "text/html; charset=utf-8");
        }
        User user = authorised(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            return Reply.json(401, "{\"errno\":\"401\",\"error\":\"unauthorised\"}");
        }
        JSONObject body = new JSONObject(true);
        switch (path) {
            case "/client/user/info":
                body.put("info", user.info);
                break;
            case "/client/app/setting":
                body.put("server_map", serverMap());
                break;
            default:
                return Reply.json(404, "{\"errno\":\"404\"}");
        }
        return Reply.json(200, body.toJSONString());
    }

    private JSONObject serverMap() {
        JSONObject map = new JSONObject(true);
        map.put("imap", server(imapPort));
        map.put("smtp", server(smtpPort));
        map.put("email_url", baseUrl);
        map.put("mfa_url", baseUrl);
        return map;
    }

    private static JSONObject server(int port) {
        JSONObject server = new JSONObject(true);
        server.put("host", "127.0.0.1");
        server.put("port", port);
        server.put("ssl", 0);
        return server;
    }

    /** The user a request's Authorization header proves to be, or null. */
    private User authorised(String authorization) {
        if (authorization == null) {
            return null;
        }
        try {
            if (authorization.startsWith("Bearer ")) {
                String jwt = authorization.substring(7);
                String token = JWT.decode(jwt).getClaim("access_token").asString();
                for (User user : users.values()) {
                    if (user.accessToken.equals(token)) {
                        JWT.require(Algorithm.HMAC256(user.deviceKey)).build().verify(jwt);
                        return user;
                    }
                }
            } else if (authorization.startsWith("oauth oauth_token=\"")) {
                String token = authorization.substring(19, authorization.length() - 1);
                for (User user : users.values()) {
                    if (user.accessToken.equals(token)) {
                        return user;
                    }
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
