// Stand-in for the X5 web view (com.tencent.smtt), not the real one: a result handed back later.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
