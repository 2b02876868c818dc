/*
 * Sends requests through one shared OkHttp client: asynchronousRequestByType builds an OAuth
 * header and hands over to asynchronousRequestByHeaders, which builds the request, enqueues it and
 * routes the outcome to the VmailCallBack. Parsing happens on OkHttp's thread and delivery on the
 * main thread; getBaseHeaders and getBearerJWT are building blocks for subclasses' own headers.
 */
package net.cynefen.ares.framework.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.cynefen.ares.framework.util.DeviceIdUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP requests of the app's protocols. Method 0 is a GET with the params as query, 1 a POST with
 * them as a form.
 */
public class BasicProtocol {

    /**
     * One client for all protocols, so connections and threads are pooled; a connect beyond 15 s
     * or a read gap beyond 30 s ends in onError.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Headers every request carries; callers add to the map. */
    public Map<String, String> getBaseHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Device-Id", DeviceIdUtil.getDeviceId(context));
        return headers;
    }

    /** "Bearer " and an HS256 JWT of the claim, signed with secret. */
    public String getBearerJWT(Map<String, String> claim, String secret) {
        return "Bearer " + JWT.create().withPayload(claim).sign(Algorithm.HMAC256(secret));
    }

    public void asynchronousRequestByType(int method, String token, String url, int id,
                                          Map<String, String> params, VmailCallBack callback) {
        Map<String, String> headers = new HashMap<>();
        // Only this header is sent, no Device-Id; token "abc" gives oauth oauth_token="abc".
        headers.put("Authorization", "oauth oauth_token=\"" + token + "\"");
        asynchronousRequestByHeaders(method, headers, url, id, params, callback);
    }

    public void asynchronousRequestByHeaders(int method, Map<String, String> headers, String url, final int id,
                                             Map<String, String> params, final VmailCallBack callback) {
        Request.Builder request = new Request.Builder();
        // Any method other than 1 goes out as a GET. params must not be null; an empty map gives
        // an empty form or the bare URL.
        if (method == 1) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            request.url(url).post(form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, here on the caller's
            // thread, before any callback runs.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            request.url(query.build()).get();
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header replaces any value already set under the same name.
            request.header(header.getKey(), header.getValue());
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try (Response body = response) {
                    // A non-2xx status becomes an error so the parser never sees it: a 404 reaches
                    // onError as "HTTP 404 ...".
                    if (!body.isSuccessful()) {
                        throw new IOException("HTTP " + body.code() + " " + body.message());
                    }
                    // Anything the parser throws also goes to onError, and the try closes the
                    // response either way.
                    final Object result = callback.parseNetworkResponse(body, id);
                    MAIN.post(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    MAIN.post(() -> callback.onError(call, e, id));
                }
            }
        });
    }
}
