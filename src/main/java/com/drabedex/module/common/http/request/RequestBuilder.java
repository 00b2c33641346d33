/*
 * Collects a base URL, a path and parameters, then sends them as a form POST, a GET query or a
 * multipart upload. Every send goes through one shared OkHttpClient, whose callback reads the
 * whole reply on OkHttp's thread and hands the result to the main thread through one Handler. A
 * status of 200 to 299 reaches onSuccess, any other status onFailure, and a transport failure
 * onError.
 */
package com.drabedex.module.common.http.request;

import android.os.Handler;
import android.os.Looper;

import com.drabedex.module.common.http.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds one request to the app's server and sends it with OkHttp. Callbacks run on the main
 * thread. The system property "app.server" (for example http://127.0.0.1:8080), when set, takes
 * the place of the scheme, host and port of every base URL.
 */
public class RequestBuilder {
    /**
     * One static client, so all requests share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String baseUrl = "";
    private String path = "";
    /**
     * Keeps insertion order, so parameters are sent in the order added; adding a key again
     * replaces its value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder build() {
        // Nothing is built; returns the same builder.
        return this;
    }

    String url() {
        String base = baseUrl;
        String server = System.getProperty("app.server");
        if (server != null && !server.isEmpty()) {
            // Trailing slashes of the override are cut, then the base URL's own path is appended,
            // so a base with path /api/ keeps /api/ on the new server while its query is dropped;
            // baseUrl must be a valid absolute URL here or HttpUrl.get throws.
            base = server.replaceAll("/+$", "") + HttpUrl.get(baseUrl).encodedPath();
        }
        // Adds a slash only when neither side has one: a base ending in /api and path login give
        // /api/login, while an empty path returns the base unchanged.
        if (base.endsWith("/") || path.startsWith("/") || path.isEmpty()) {
            return base + path;
        }
        return base + "/" + path;
    }

    /**
     * POST with the parameters as a form.
     */
    public void enqueue(HttpCallback<String> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(url()).post(body.build()).build(), callback);
    }

    /**
     * GET with the parameters as the query.
     */
    public void get(HttpCallback<String> callback) {
        // HttpUrl.Builder encodes each key and value, so callers need not escape parameters.
        HttpUrl.Builder url = HttpUrl.get(url()).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(url.build()).get().build(), callback);
    }

    /**
     * Multipart POST: the parameters, then each file as a "file" part.
     */
    public void enqueueWithFiles(List<File> files, HttpCallback<String> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (File file : files) {
            // Every file shares the part name "file" and is sent as plain bytes under its own file
            // name.
            body.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        send(new Request.Builder().url(url()).post(body.build()).build(), callback);
    }

    private void send(Request request, final HttpCallback<String> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // e.getMessage() may be null, so onError can receive null.
                        callback.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on OkHttp's thread because string() does blocking I/O,
                // which must not run on the main thread.
                final String body = response.body() != null ? response.body().string() : "";
                final int code = response.code();
                final String message = response.message();
                // Closing after reading releases the connection back to the pool.
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.onSuccess(body);
                        } else {
                            // message is the HTTP reason phrase, not the body, which is dropped
                            // for replies outside 2xx.
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
        });
    }
}
