// Stand-in for the X5 web view's resource request (com.tencent.smtt): the requested URL.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public class WebResourceRequest {
    private final Uri url;

    public WebResourceRequest(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
