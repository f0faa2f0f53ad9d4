/*
 * Sends POST requests through one shared OkHttpClient and signs bodies. sign hashes the text with
 * the app id from AppConfig, and buildHeaders puts that hash in a "sign" header. All post
 * overloads end in the Headers form, which enqueues the call and turns the response into onSuccess
 * with the body text or into onFailure. The map overload signs exactly the JSON string it sends,
 * so the header matches the body byte for byte.
 */
package com.cmcm.cmgame.utils;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's POST requests. Callbacks arrive on OkHttp's threads; a non-2xx answer or an I/O
 * error reaches onFailure.
 */
public class HttpClient {
    public static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client is shared, so all calls reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure(Throwable t);
    }

    public static String createNonce() {
        // A random UUID without dashes: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Hex SHA-256 of the text followed by the app id. */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((text + AppConfig.getAppId()).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte give a 64-character result.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected.
            throw new IllegalStateException(e);
        }
    }

    /** The headers of a request with this body: its signature. */
    public static Headers buildHeaders(String body) {
        return Headers.of("sign", sign(body));
    }

    public static void post(String url, String sign, RequestBody body, HttpCallback callback) {
        // The caller supplies both the signature and the body, and must compute the signature over
        // that body.
        post(url, Headers.of("sign", sign), body, callback);
    }

    /** Posts the params as a signed JSON object. */
    public static void post(String url, Map<String, Object> params, HttpCallback callback) {
        String body = new JSONObject(params).toString();
        post(url, buildHeaders(body), RequestBody.create(JSON_TYPE, body), callback);
    }

    public static void post(String url, Headers headers, RequestBody body, final HttpCallback callback) {
        Request request = new Request.Builder().url(url).headers(headers).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path, including the non-2xx return.
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        // The message carries the status code and the request URL.
                        callback.onFailure(new IOException("HTTP " + response.code() + " " + call.request().url()));
                        return;
                    }
                    callback.onSuccess(responseBody.string());
                }
            }
        });
    }
}
