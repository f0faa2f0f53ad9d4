// Stand-in for the X5 web view's SSL error (com.tencent.smtt): the stand-in WebView raises none.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
}
