/*
 * Wraps one shared OkHttpClient as a process-wide singleton for asynchronous GET and form POST
 * requests. Callers get it through getInstance, then call get or post with a URL, a parameter map
 * and a ResponseCallback. Each method builds an OkHttp request, enqueues it and forwards OkHttp's
 * failure or response to that callback. The callbacks run on OkHttp's worker threads. The callback
 * receives the live Response and must consume or close its body.
 */
package com.drabedex.edu.literacy.pay;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpHelper {

    /**
     * Shared by every request, so connections and threads are pooled. It follows redirects,
     * including ones that switch between HTTP and HTTPS.
     */
    private OkHttpClient client;
    private Context context;
    /**
     * Created on the first getInstance call; later calls return this object and ignore the context
     * they pass.
     */
    private static HttpHelper instance;

    private HttpHelper(Context context) {
        this.context = context;
        client = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)//ssl重定向
                .build();
    }

    public static HttpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HttpHelper(context);
        }
        return instance;
    }

    /**
     * Appends params as a query string, then enqueues a GET. params must be non-null, and an empty
     * map leaves url unchanged. For url "u" and params {a=1, b=2}, the loop yields "u?a=1&b=2&"
     * and deleteCharAt removes the trailing '&'. Pair order follows HashMap iteration, not
     * insertion order.
     */
    public void get(String url, HashMap<String, String> params, final ResponseCallback callback) {

        if (!params.isEmpty()) {
            StringBuffer sb = new StringBuffer(url);
            sb.append('?');
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            sb.deleteCharAt(sb.length() - 1);
            url = sb.toString();
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // The body must be null here because OkHttp rejects a request body on GET.
        builder.method("GET", null);
        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //在子线程执行
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //在子线程执行
                callback.onResponse(response);
            }
        });

    }

    /**
     * Convenience overload that passes an empty map, so the URL is requested exactly as given.
     */
    public void get(String url, final ResponseCallback callback) {
        get(url, new HashMap<String, String>(), callback);
    }

    /**
     * Adds each param as a form field, which FormBody URL-encodes, and enqueues a POST. params
     * must be non-null. An empty map still sends a POST with an empty form body.
     */
    public void post(String url, HashMap<String, String> params, final ResponseCallback callback) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody formBody = bodyBuilder.build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //在子线程执行
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //在子线程执行
                callback.onResponse(response);
            }
        });
    }

    //自定义接口
    public interface ResponseCallback {
        /**
         * Called when the request could not complete, such as on a connection failure, a timeout
         * or a cancellation.
         */
        void onFailure(IOException e);

        /**
         * Called for every received HTTP response, including error status codes. The
         * implementation is the one that reads and closes the body.
         */
        void onResponse(Response response) throws IOException;
    }

    private static class TrustAllSocketFactory extends SSLSocketFactory {

        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            TrustManager tm = new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return null;
                }

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                }
            };

            sslContext.init(null, new TrustManager[]{tm},
                    null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
