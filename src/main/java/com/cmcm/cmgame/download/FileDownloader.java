/*
 * Downloads a URL to a file with OkHttp, streaming the body to disk in 4 KiB chunks on OkHttp's
 * callback thread. download only enqueues the request and returns; progress, completion and errors
 * arrive later through DownloadCallback, which may be null. Each chunk's read and write is timed
 * with an IoStats, so completion can report the total read and write times in milliseconds. A
 * network failure, a non-200 status or an exception while streaming ends in onError instead of
 * onComplete.
 */
package com.cmcm.cmgame.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    /**
     * Its methods run on the thread OkHttp delivers the response on, not on the caller's thread.
     */
    public interface DownloadCallback {
        /**
         * Called each time the whole-number percent changes.
         */
        void onProgress(int percent);
        void onComplete(File path, long fileSize, String ioReadDuration, String ioWriteDuration);
        /**
         * fileLength is -1 for a network failure, 0 for a non-200 status, and the bytes written so
         * far for an exception while streaming.
         */
        void onError(Exception e, long fileLength, String exInfo);
    }

    /**
     * The timeouts limit each connect and each read, not the download as a whole.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public FileDownloader() {
        client.retryOnConnectionFailure();
    }

    public void download(String url, String folder, String fileName, final DownloadCallback callback) {
        Request request = new Request.Builder()
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Accept-Encoding", "identity")
                .url(url)
                .build();
        // enqueue returns at once; the callbacks below run later on a background thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // -1 marks that no response arrived.
                    callback.onError(e,-1,"onFailure => ERROR:" + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long sum = 0;
                // Only a status of exactly 200 counts as success; any other code, other 2xx codes
                // included, is closed and reported with length 0.
                if (response.code() != 200) {
                    Log.e("gamesdk_DownloadUtil", "onResponse: code= " + response.code());
                    response.close();
                    if (callback != null) {
                        callback.onError(new Exception(response.message()),0,"onResponse => CODE:" + response.code());
                    }
                    return;
                }
                String fileDir = ensureDir(folder);
                // FileOutputStream truncates an existing file with this name, so the download
                // always starts writing from the beginning.
                File outputFile = new File(fileDir, fileName);

                // Both streams close when the block exits, on success or on exception.
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(outputFile)) {
                    final byte[] buffer = new byte[4 * 1024];
                    // This is the divisor for progress: 2048 of 8192 bytes gives 25. An unknown
                    // length (-1) reports 0 once.
                    long total = response.body().contentLength();

                    int read;
                    long cnt = 0;
                    // Starting at -1 makes the first chunk always report, even when its progress
                    // is 0.
                    int percent = -1;
                    IoStats stats = new IoStats();
                    while (true) {
                        stats.startRead();
                        // Returns -1 only at end of stream; any other read may fill only part of
                        // the buffer.
                        read = is.read(buffer);
                        stats.stopRead();
                        if (read == -1) {
                            fos.flush();
                            break;
                        }
                        stats.startWrite();
                        fos.write(buffer, 0, read);
                        stats.stopWrite();

                        // cnt and sum grow together; cnt becomes onComplete's size, and sum is
                        // declared outside the try so onError can report how many bytes were
                        // written.
                        cnt += read;
                        sum += read;
                        int progress = total > 0 ? (int) (sum * 100f / total) : 0;

                        if (callback != null && percent != progress) {
                            callback.onProgress(progress);
                            percent = progress;
                        }
                    }
                    if (callback != null) {
                        // Times are passed as decimal strings of milliseconds.
                        callback.onComplete(outputFile, cnt, String.valueOf(stats.getReadTime()), String.valueOf(stats.getWriteTime()));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e, sum, "onResponse => ERROR:" + e.getMessage());
                    }
                }

            }
        });
    }

    /**
     * Creates the folder and its parents when missing, and returns its absolute path whether or
     * not creation succeeded; a missing folder then fails the file's write, which goes to onError.
     */
    private String ensureDir(String folder) throws IOException {
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
