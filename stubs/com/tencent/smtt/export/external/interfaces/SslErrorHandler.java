// Stand-in for the X5 web view's SSL error handler (com.tencent.smtt).
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
