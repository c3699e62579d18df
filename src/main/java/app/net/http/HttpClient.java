/*
 * Runs HTTP requests with HttpURLConnection on a thread pool that is created on first use and
 * holds at most three threads. execute calls callback.onStart on the caller's thread and then
 * queues the rest of the work. On a pool thread, configureConnection sets timeouts, headers,
 * cookies, method and body. The listener is then notified, response cookies are stored, headers
 * are reported, and the body or error text is read before onComplete. Cookie syncing goes through
 * cookieManager, which exists only if the setting was on when the client was built. Subclasses can
 * override openUrlConnection and getConnectionListener.
 */
package app.net.http;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.lynx.webview.internal.TTWebContext;

import app.webview.bridge.LynxSettings;
import app.util.net.WebViewCookieManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient implements HttpExecutor {
    /**
     * Shared no-op listener returned unless getConnectionListener is overridden; its wrapStream
     * passes the stream through unchanged.
     */
    public static final ConnectionListener DEFAULT_LISTENER = new DefaultConnectionListener();
    public ExecutorService executor;
    // 仅在开启 sdk_enable_setting_with_cookie 后有效
    public WebViewCookieManager cookieManager;

    /**
     * Hooks run on the pool thread in this order: onConnected after configuration, onStart once
     * headers are in, wrapStream only for a 2xx body, and onError only for an IOException failure.
     */
    public interface ConnectionListener {

        void onConnected(HttpURLConnection connection, @Nullable String body);

        InputStream wrapStream(@Nullable InputStream inputStream);

        void onError(IOException e);

        void onStart();
    }

    public static class DefaultConnectionListener implements ConnectionListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onError(IOException e) {
        }

        @Override
        public void onConnected(HttpURLConnection connection, @Nullable String body) {
        }

        @Override
        public InputStream wrapStream(@Nullable InputStream inputStream) {
            return inputStream;
        }
    }

    /**
     * If reading the setting throws, cookieManager stays null and requests run without cookie
     * sync.
     */
    public HttpClient() {
        try {
            if (LynxSettings.getInstance().getBoolean("sdk_enable_setting_with_cookie", false)) {
                cookieManager = new WebViewCookieManager(null, CookiePolicy.ACCEPT_ALL);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Overridable hook for supplying the connection; a non-HTTP scheme fails the cast, and
     * execute's catch turns that into a "-1" response.
     */
    public HttpURLConnection openUrlConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @NonNull
    public ConnectionListener getConnectionListener() {
        return DEFAULT_LISTENER;
    }

    /**
     * The body is written last because getOutputStream starts the request, after which the request
     * headers can no longer be changed.
     */
    private HttpURLConnection configureConnection(HttpRequest request, HttpCallback callback) throws IOException {
        URL url = new URL(request.url);
        HttpURLConnection connection = openUrlConnection(url);
        // 设置连接超时时间
        connection.setConnectTimeout(request.timeoutMs);
        // 设置请求需要数据的超时时间，
        connection.setReadTimeout(request.timeoutMs);
        // 设置不使用缓存
        connection.setUseCaches(false);
        // 设置允许读取响应数据
        connection.setDoInput(true);

        // 添加 TT系统统一的配置头
        Map<String, String> headerMap = TTWebContext.S();
        // setRequestProperty replaces values, but the request's own headers below use
        // addRequestProperty, so a request header with the same name becomes a second value
        // instead of an override.
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // 添加请求头部参数
        if (request.headers != null) {
            for (String key : request.headers.keySet()) {
                connection.addRequestProperty(key, request.headers.get(key));
            }
        }

        try {
            // do cookie sync
            if (cookieManager != null) {
                // The while loop runs at most once and serves as a block that can be left early
                // with break.
                Map<String, List<String>> cookieMap = cookieManager.get(new URI(request.url), new HashMap<String, List<String>>());
                StringBuilder builder = new StringBuilder();
                while (cookieMap != null) {
                    List<String> cookies = cookieMap.get("Cookie");
                    if (cookies == null) break;
                    for (String cookie : cookies) {
                        builder.append(cookie);
                    }
                    break;
                }
                String cookies = builder.toString();
                // An empty result adds no Cookie header, and any failure here, such as a bad URI,
                // skips cookies without failing the request.
                if (!cookies.isEmpty()) {
                    connection.addRequestProperty("Cookie", cookies);
                }
            }
        } catch (Exception ignored) {
        }

        // 带请求体的方法
        if ("POST".equals(request.method) || "PUT".equals(request.method) || "PATCH".equals(request.method)) {
            // POST, PUT or PATCH with a null body opens no output stream and sends no body.
            connection.setRequestMethod(request.method);
            if (request.body != null) {
                // Upload progress jumps from 0 to 100 around a single write, with no values in
                // between.
                if (callback != null) callback.onUploadProgress(0);
                connection.setDoOutput(true);
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                dos.write(request.body.getBytes());
                dos.close();
                if (callback != null) callback.onUploadProgress(100);
            }
        } else {
            // A null or empty method falls back to GET; any other value is passed on as given.
            if (!TextUtils.isEmpty(request.method)) {
                connection.setRequestMethod(request.method);
            } else {
                connection.setRequestMethod("GET");
            }
        }
        return connection;
    }

    private synchronized void runOnExecutor(Runnable runnable) {
        // Synchronized, so concurrent first calls from several threads create one pool.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(runnable);
    }

    @Override
    public void execute(final HttpRequest request, final HttpCallback callback) {
        // onStart runs on the caller's thread before the work is queued, and every later callback
        // runs on a pool thread.
        if (callback != null) {
            callback.onStart();
        }
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                HttpResponse response = new HttpResponse();
                final ConnectionListener listener = getConnectionListener();
                try {
                    connection = configureConnection(request, callback);
                    listener.onConnected(connection, request.body);
                    // Reading the header fields sends the request, and the response cookies are
                    // stored before the caller sees the headers.
                    Map<String, List<String>> headerFields = connection.getHeaderFields();
                    if (cookieManager != null) {
                        cookieManager.put(new URI(request.url), headerFields);
                    }
                    int code = connection.getResponseCode();
                    if (callback != null) {
                        callback.onHeaders(code, headerFields);
                    }
                    listener.onStart();

                    response.statusCode = String.valueOf(code);
                    // Only a 2xx code fills body. For a 404, statusCode is "404", body stays null
                    // and errorMessage holds the server's error text.
                    if (code >= 200 && code <= 299) {
                        InputStream inputStream = connection.getInputStream();
                        // 对返回的 inputStream 做包装
                        inputStream = listener.wrapStream(inputStream);
                        response.body = readBytes(inputStream, callback);
                    } else {
                        // 如果返回码不是 2XX 就直接返回错误信息
                        response.errorMessage = readString(connection.getErrorStream(), callback);
                    }
                    if (callback != null) {
                        callback.onComplete(response);
                    }
                } catch (Exception e) {
                    logBugReport(e);

                    // Any failure, such as a timeout, is reported with statusCode and errorCode
                    // "-1" and the exception message. A failure inside listener.onError is only
                    // logged.
                    response.statusCode = "-1";
                    response.errorCode = "-1";
                    response.errorMessage = e.getMessage();

                    if (callback != null) {
                        callback.onComplete(response);
                    }
                    if (e instanceof IOException) {
                        try {
                            listener.onError((IOException) e);
                        } catch (Throwable t) {
                            logBugReport(t);
                        }
                    }
                } finally {
                    // disconnect runs on every path, after onComplete has returned.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 记录异常堆栈
     */
    private static void logBugReport(Throwable th) {
        com.bytedance.lynx.webview.util.Log.b(Log.getStackTraceString(th));
    }

    /**
     * Progress is the running byte count, not a percentage: a 5000-byte body read in full
     * 2048-byte chunks reports 2048, 4096 and 5000.
     */
    private byte[] readBytes(InputStream inputStream, HttpCallback callback) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len = 0;
        int size = 2048;
        byte[] buffer = new byte[size];
        int readNum = 0;
        while ((readNum = inputStream.read(buffer, 0, size)) != -1) {
            len += readNum;
            byteArrayOutputStream.write(buffer, 0, readNum);
            if (callback != null) {
                callback.onDownloadProgress(len);
            }
        }
        byteArrayOutputStream.flush();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Decodes with the default charset and reports the running character count as progress;
     * returns null when there is no error stream.
     */
    private String readString(InputStream inputStream, HttpCallback callback) throws IOException {
        if (inputStream == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        char[] buffer = new char[2048];
        int readNum = 0;
        while ((readNum = bufferedReader.read(buffer)) != -1) {
            stringBuilder.append(buffer, 0, readNum);
            if (callback != null) {
                callback.onDownloadProgress(stringBuilder.length());
            }
        }
        bufferedReader.close();
        return stringBuilder.toString();
    }
}
