package net.cynefen.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cynefen.ares.framework.http.BasicProtocol;
import net.cynefen.ares.framework.http.VmailCallBack;

/**
 * Requests to the MFA server, authorised with a JWT of the request token (or, once signed in, of the
 * access token) signed with the device key.
 */
public class MultifactorProtocol extends BasicProtocol {

    private static MultifactorProtocol instance;
    private final Context context;

    public static synchronized MultifactorProtocol getInstance(Context context) {
        if (instance == null) {
            instance = new MultifactorProtocol(context.getApplicationContext());
        }
        return instance;
    }

    private MultifactorProtocol(Context context) {
        this.context = context;
    }

    private Map<String, String> headers(String tokenName, String token, String secret) {
        Map<String, String> claim = new HashMap<>();
        claim.put(tokenName, token);
        Map<String, String> headers = getBaseHeaders(context);
        headers.put("Authorization", getBearerJWT(claim, secret));
        return headers;
    }

    /** The security questions of the request token: {"errno", "question": [{"id", "question"}]}. */
    public void getQuestion(String requestToken, String secret, VmailCallBack callBack) {
        asynchronousRequestByHeaders(0, headers("request_token", requestToken, secret), HttpUrls.getRequestUrl(HttpUrls.GET_MFA_QUESTION),
                HttpUrls.GET_MFA_QUESTION, new HashMap<>(), callBack);
    }

    /** Posts the answers (form field "answers", a JSON array of {"id", "answer"}). */
    public void postAnswer(List<Map<String, String>> answers, String requestToken, String secret, VmailCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("answers", JSON.toJSONString(answers));
        asynchronousRequestByHeaders(1, headers("request_token", requestToken, secret), HttpUrls.getRequestUrl(HttpUrls.POST_MFA_ANSWER),
                HttpUrls.POST_MFA_ANSWER, params, callBack);
    }

    /** Confirms a scanned sign-in QR code for the signed-in account (form field "code"). */
    public void postQrCode(String code, String accessToken, String secret, VmailCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        asynchronousRequestByHeaders(1, headers("access_token", accessToken, secret), HttpUrls.getRequestUrl(HttpUrls.POST_MFA_QRCODE),
                HttpUrls.POST_MFA_QRCODE, params, callBack);
    }
}
