// Stand-in for the X5 web view (com.tencent.smtt), not the real one: a FrameLayout holding an
// android.webkit.WebView. It runs each load itself and tells its WebViewClient: page started,
// intercept request (else a plain HTTP fetch off the main thread), HTTP or load error, page finished.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WebView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final android.webkit.WebView webView;
    private WebViewClient client = new WebViewClient();
    private String url;
    private final List<String> evaluatedScripts = new ArrayList<>();

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    public String getUrl() {
        return url;
    }

    public WebSettings getSettings() {
        return new WebSettings(webView.getSettings());
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /** The script goes to the inner web view and is kept, in order, in getEvaluatedScripts(). */
    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        evaluatedScripts.add(script);
        webView.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public List<String> getEvaluatedScripts() {
        return evaluatedScripts;
    }

    public void reload() {
        loadUrl(url);
    }

    public void loadUrl(String url) {
        loadUrl(url, Collections.<String, String>emptyMap());
    }

    public void loadUrl(final String url, final Map<String, String> headers) {
        this.url = url;
        final WebViewClient client = this.client;
        final WebResourceRequest request = new WebResourceRequest(Uri.parse(url));
        // This stub calls onPageStarted on the caller's thread before loadUrl returns, while
        // android.webkit's WebView reports page start later, after loadUrl has returned.
        client.onPageStarted(this, url, null);
        new Thread(() -> load(client, url, headers, request)).start();
    }

    private void load(WebViewClient client, String url, Map<String, String> headers, WebResourceRequest request) {
        String content = "";
        String mimeType = "text/html";
        WebResourceResponse response = null;
        WebResourceError error = null;
        try {
            WebResourceResponse page = client.shouldInterceptRequest(this, request);
            if (page == null) {
                URLConnection connection = new URL(url).openConnection();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int status = connection instanceof HttpURLConnection
                        ? ((HttpURLConnection) connection).getResponseCode() : 200;
                String type = connection.getContentType();
                int charset = type == null ? -1 : type.indexOf("charset=");
                page = new WebResourceResponse(type == null ? mimeType : type.split(";")[0].trim(),
                        charset < 0 ? null : type.substring(charset + 8).trim(), status,
                        status >= 400 ? ((HttpURLConnection) connection).getErrorStream() : connection.getInputStream());
            }
            // Read whole, so the content can go to the page and to an HTTP error callback alike.
            byte[] bytes = readAll(page.getData());
            content = new String(bytes, page.getEncoding() == null ? "utf-8" : page.getEncoding());
            mimeType = page.getMimeType();
            response = new WebResourceResponse(mimeType, page.getEncoding(), page.getStatusCode(),
                    new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            error = new WebResourceError(errorCode(e), e.toString());
        }
        final String pageContent = content;
        final String pageMimeType = mimeType;
        final WebResourceResponse result = response;
        final WebResourceError failure = error;
        mainHandler.post(() -> {
            if (failure != null) {
                client.onReceivedError(this, request, failure);
            } else if (result.getStatusCode() >= 400) {
                client.onReceivedHttpError(this, request, result);
            }
            // Only the page's own URL goes through this client's shouldInterceptRequest here. The
            // page's resources and any link it follows are handled by the inner android.webkit
            // view, which has no client set. android.webkit's WebViewClient is asked about every
            // resource and every navigation the page makes.
            webView.loadDataWithBaseURL(url, pageContent, pageMimeType, "utf-8", url);
            client.onPageFinished(this, url);
        });
    }

    private static int errorCode(IOException e) {
        return e instanceof UnknownHostException ? android.webkit.WebViewClient.ERROR_HOST_LOOKUP
                : e instanceof SocketTimeoutException ? android.webkit.WebViewClient.ERROR_TIMEOUT
                : e instanceof MalformedURLException ? android.webkit.WebViewClient.ERROR_BAD_URL
                : android.webkit.WebViewClient.ERROR_CONNECT;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
