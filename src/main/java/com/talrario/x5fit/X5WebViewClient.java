/*
 * Handles X5 WebView callbacks for an H5 game activity. URL loads are taken over: weixin links
 * open an external app, with a dialog if that fails, and web links reload in the same view, with a
 * Referer header for tenpay pages. Page start, page finish and errors are forwarded to the
 * activity. Errors are also sent to WebErrorReporter with the game name and the X5 flag. Resource
 * requests are served from FirstPacketManager's local files when it is available and has the file.
 */
package com.talrario.x5fit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.BaseH5GameActivity;
import com.cmcm.cmgame.utils.FirstPacketManager;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class X5WebViewClient extends WebViewClient {
    private BaseH5GameActivity activity;
    private FirstPacketManager mFirstPacketManager;

    public X5WebViewClient(BaseH5GameActivity activity, FirstPacketManager firstPacketManager) {
        this.activity = activity;
        mFirstPacketManager = firstPacketManager;
    }

    /**
     * Always returns true, so the WebView never loads a URL on its own. Links that are neither
     * weixin nor http(s) are dropped, as are weixin links once the activity is finishing.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("gamesdk_WebViewClient", "shouldOverrideUrlLoading url: " + url);
        if (url.startsWith("weixin://")) {
            if (activity != null && !activity.isFinishing()) {
                try {
                    // Throws when no app handles the weixin scheme. The catch shows a pay dialog
                    // saying the app is not installed, again only while the activity is alive.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    if (activity != null && !activity.isFinishing()) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.cmgame_sdk_pay_title)
                                .setMessage(R.string.cmgame_sdk_membership_failed_no_wx_install)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                }
            }
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // 适配微信支付
            Map<String, String> extraHeaders = new HashMap<>();
            // Tenpay URLs get a Referer read from preferences under "h5pay_url", falling back to a
            // built-in default. Other web URLs load without extra headers.
            if (url.contains("wx.tenpay.com")) {
                extraHeaders.put("Referer", PreferenceUtils.getString("h5pay_url", "https://payment.example"));
                view.loadUrl(url, extraHeaders);
            } else {
                view.loadUrl(url);
            }
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Log.d("gamesdk_WebViewClient", "onPageStarted");
        super.onPageStarted(webView, url, bitmap);
        activity.onWebViewPageStarted(url);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Log.d("gamesdk_WebViewClient", "onReceivedSslError");
        // The load is cancelled before super runs, so a page with a certificate error does not
        // continue loading, and the error is still reported.
        sslErrorHandler.cancel();
        super.onReceivedSslError(webView, sslErrorHandler, sslError);

        // 上报ReceivedSslError
        WebErrorReporter.reportSslError(webView, sslError, activity.getGameNameShow(), activity.isX5());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.onWebViewPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.d("gamesdk_WebViewClient", "onReceivedError");
        // The error code and description are logged only from API 23 up. API 21–22 logs just the
        // URL, and older versions log nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("gamesdk_WebViewClient", "onReceivedError request url: " + request.getUrl().toString()
                    + " code: " + error.getErrorCode() + " desc: " + error.getDescription());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i("gamesdk_WebViewClient", "onReceivedError request url: " + request.getUrl().toString());
        }

        activity.onWebViewReceivedError();

        // 上报ReceivedError
        WebErrorReporter.reportError(request, error, activity.getGameNameShow(), activity.isX5());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        // 上报ReceivedHttpError
        WebErrorReporter.reportHttpError(request, errorResponse, activity.getGameNameShow(), activity.isX5());
    }

    /**
     * URL-only variant; it defers to default handling without the local file lookup.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // Local files are used only when a manager exists and reports itself available; otherwise
        // the request goes to super.
        if (mFirstPacketManager != null && mFirstPacketManager.isAvailable()) {
            String url = webResourceRequest.getUrl().toString();
            String mimeType;
            // The MIME type comes from the URL suffix. For example "index.html?v=2" gives
            // text/html, "app.js" gives application/javascript, both ".png" and ".jpg" give
            // image/jpeg, and anything else gives "*".
            if (url.matches("(?:.+).html(\\?.*)?")) {
                mimeType = "text/html";
            } else if (url.endsWith(".js")) {
                mimeType = "application/javascript";
            } else if (url.endsWith(".css")) {
                mimeType = "text/css";
            } else if (url.endsWith(".png") || url.endsWith(".jpg")) {
                mimeType = "image/jpeg";
            } else {
                mimeType = "*";
            }
            // A null stream means there is no local copy, so the request falls through to super.
            // Every local hit is served with utf-8 encoding.
            FileInputStream in = mFirstPacketManager.openFile(url);
            if (in != null) {
                return new WebResourceResponse(mimeType, "utf-8", in);
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

}
