/*
 * Process-wide FIFO of URIs: enqueue appends at the tail and dequeue takes from the head.
 */
package com.cmcm.cmgame.router.queue;

import android.net.Uri;

import java.util.concurrent.LinkedBlockingDeque;

public class UriQueue {

    private static volatile UriQueue instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static UriQueue getInstance() {
        if (instance == null) {
            synchronized (UriQueue.class) {
                if (instance == null) {
                    instance = new UriQueue();
                }
            }
        }
        return instance;
    }


    private final LinkedBlockingDeque<Uri> queue = new LinkedBlockingDeque<>();

    private UriQueue() {

    }

    public void enqueue(Uri uri) {
        if (uri == null) {
            return;
        }
        queue.addLast(uri);
    }

    /**
     * Returns null when the queue is empty instead of blocking.
     */
    public Uri dequeue() {
        return queue.pollFirst();
    }

}
