/*
 * Stand-in for the mail server's HTTP API (HTTP, on loopback): the web sign-in page, the user's
 * info and the server map, the MFA server's security questions and sign-in QR codes, and the
 * JSON API's mail recall and contact directory (linkman). It keeps its users (access token, device key, info) in memory and
 * checks each request's authorisation as the app sends it: a Bearer JWT of the access token signed
 * with the user's device key, or an oauth token. The server map points IMAP and SMTP at the mail
 * servers it is given (GreenMail in the tests).
 */
package net.cynefen.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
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

    /** An MFA step: the questions of a request token, and what right answers lead to. */
    private static final class Challenge {
        final User user;
        final String nextRequestToken;
        final JSONArray questions = new JSONArray();
        final Map<String, String> answers = new ConcurrentHashMap<>();

        Challenge(User user, String nextRequestToken) {
            this.user = user;
            this.nextRequestToken = nextRequestToken;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Challenge> challenges = new ConcurrentHashMap<>();
    /** Per mail uid, its recipients: address to {"can_recall", "assoc_unique"}. */
    private final Map<String, JSONObject> mails = new ConcurrentHashMap<>();
    /** The directory: address to {"real_name", "tel_work", "org_unit", "org_name"}. */
    private final Map<String, JSONObject> directory = new ConcurrentHashMap<>();
    /** Sign-in QR codes issued, each with who confirmed it ("" until then). */
    private final Map<String, String> qrCodes = new ConcurrentHashMap<>();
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

    /**
     * Security questions for user's request token, as question/answer pairs. Right answers give the
     * user's access token, or nextRequestToken when another step follows.
     */
    public void addChallenge(User user, String requestToken, String nextRequestToken, String... questionsAndAnswers) {
        Challenge challenge = new Challenge(user, nextRequestToken);
        for (int i = 0; i < questionsAndAnswers.length; i += 2) {
            JSONObject question = new JSONObject(true);
            question.put("id", String.valueOf(i / 2 + 1));
            question.put("question", questionsAndAnswers[i]);
            challenge.questions.add(question);
            challenge.answers.put(String.valueOf(i / 2 + 1), questionsAndAnswers[i + 1]);
        }
        challenges.put(requestToken, challenge);
    }

    /** A sent mail and its recipients, as address, can_recall (1 recallable, 2 recalled, other not) and queue triples. */
    public void addMail(String uid, String... recipients) {
        JSONObject status = new JSONObject(true);
        for (int i = 0; i < recipients.length; i += 3) {
            JSONObject recipient = new JSONObject(true);
            recipient.put("can_recall", recipients[i + 1]);
            recipient.put("assoc_unique", recipients[i + 2]);
            status.put(recipients[i], recipient);
        }
        mails.put(uid, status);
    }

    public void addContact(String email, String realName, String telWork, String orgUnit, String orgName) {
        JSONObject contact = new JSONObject(true);
        contact.put("real_name", realName);
        contact.put("tel_work", telWork);
        contact.put("org_unit", orgUnit);
        contact.put("org_name", orgName);
        directory.put(email, contact);
    }

    /** Issues a sign-in QR code (as a web page would show it). */
    public String issueQrCode() {
        String code = "qr-" + UUID.randomUUID();
        qrCodes.put(code, "");
        return code;
    }

    /** Who confirmed the QR code: "" while nobody has. */
    public String qrCodeConfirmedBy(String code) {
        return qrCodes.get(code);
    }

    /** The IMAP and SMTP ports (on 127.0.0.1) that the server map names; with IMAP port 0 there is no server map. */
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
        if (path.equals("/mfa/account/question")) {
            return question(method, params, exchange.getRequestHeaders().getFirst("Authorization"));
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
                body.put("server_map", imapPort == 0 ? null : serverMap());
                break;
            case "/plugin/user/jsonapi/":
                return jsonApi(user, params);
            case "/mfa/account/qrcode":
                String code = String.valueOf(params.get("code"));
                if ("".equals(qrCodes.get(code))) {
                    qrCodes.put(code, user.email);
                    body.put("errno", "0");
                } else {
                    body.put("errno", "5005");
                    body.put("error", "二维码已失效");
                }
                break;
            default:
                return Reply.json(404, "{\"errno\":\"404\"}");
        }
        return Reply.json(200, body.toJSONString());
    }

    /** GET: the questions of the request token; POST: checks the answers. */
    private Reply question(String method, Map<String, String> params, String authorization) {
        JSONObject body = new JSONObject(true);
        String requestToken;
        Challenge challenge;
        try {
            String jwt = authorization.substring("Bearer ".length());
            requestToken = JWT.decode(jwt).getClaim("request_token").asString();
            challenge = challenges.get(requestToken);
            if (challenge != null) {
                JWT.require(Algorithm.HMAC256(challenge.user.deviceKey)).build().verify(jwt);
            }
        } catch (RuntimeException e) {
            return Reply.json(200, "{\"errno\":\"5001\",\"error\":\"请求未授权\"}");
        }
        if (challenge == null || challenge.questions.isEmpty()) {
            body.put("errno", "5003");
        } else if (method.equals("GET")) {
            body.put("errno", "0");
            body.put("question", challenge.questions);
        } else {
            JSONArray answers = JSON.parseArray(params.get("answers"));
            boolean right = answers != null && answers.size() == challenge.answers.size();
            for (int i = 0; right && i < answers.size(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                right = answer.getString("answer").equals(challenge.answers.get(answer.getString("id")));
            }
            if (!right) {
                body.put("errno", "5004");
            } else {
                challenges.remove(requestToken);
                body.put("errno", "0");
                if (challenge.nextRequestToken != null) {
                    body.put("request_token", challenge.nextRequestToken);
                } else {
                    body.put("access_token", challenge.user.accessToken);
                }
            }
        }
        return Reply.json(200, body.toJSONString());
    }

    /** q=get_mail_status, recall_mail (for users with the recall feature) or linkman. */
    private Reply jsonApi(User user, Map<String, String> params) {
        String q = String.valueOf(params.get("q"));
        if (q.equals("linkman")) {
            JSONObject contact = directory.get(String.valueOf(params.get("l")));
            if (contact == null) {
                return Reply.json(404, "{\"errno\":\"404\",\"error\":\"no such contact\"}");
            }
            JSONObject body = new JSONObject(true);
            body.put("errno", "0");
            body.putAll(contact);
            return Reply.json(200, body.toJSONString());
        }
        JSONObject status = mails.get(String.valueOf(params.get("mail_id")));
        if (!"1".equals(user.info.getString("has_mailrecall"))) {
            return Reply.json(200, "{\"res\":\"0\",\"error\":\"no recall feature\"}");
        }
        if (status == null) {
            return Reply.json(200, "{\"res\":\"0\",\"error\":\"no such mail\"}");
        }
        if (q.equals("get_mail_status")) {
            return Reply.json(200, status.toJSONString());
        }
        // recall_mail: recall the given queues of the given addresses; per queue 1 recalled, 2 not recallable
        List<String> emails = Arrays.asList(String.valueOf(params.get("emails")).split(","));
        JSONObject data = new JSONObject(true);
        for (String queue : String.valueOf(params.get("unique")).split(",")) {
            for (Map.Entry<String, Object> recipient : status.entrySet()) {
                JSONObject state = (JSONObject) recipient.getValue();
                if (queue.equals(state.getString("assoc_unique")) && emails.contains(recipient.getKey())) {
                    boolean recallable = "1".equals(state.getString("can_recall"));
                    data.put(queue, recallable ? "1" : "2");
                    if (recallable) {
                        state.put("can_recall", "2");
                    }
                }
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("res", "1");
        body.put("recall_method", "queue");
        body.put("data", data);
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
