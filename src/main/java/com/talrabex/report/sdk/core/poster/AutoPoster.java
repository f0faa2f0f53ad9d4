/*
 * Keeps one process-wide queue of report tasks and turns each task into a JSON POST. post sends a
 * mode-4 task at once; any other task is queued, and if no timer is pending, intervalFlush is
 * scheduled on handler after the report interval. flush can be reached from that timer, from the
 * receiver or from the activity watcher; it drains the queue under its lock and sends outside it.
 * state is checked both when draining and when sending, so CLOSED stops new requests, and handler
 * must be set before queued tasks get a timer.
 */
package com.talrabex.report.sdk.core.poster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talrabex.report.sdk.core.GameSdk;
import com.talrabex.report.sdk.core.model.ReportState;
import com.talrabex.report.sdk.core.model.ReportTask;
import com.talrabex.report.sdk.core.util.JsonUtils;
import com.talrabex.report.sdk.core.util.TDLog;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Queues report tasks and posts them to the report endpoint: immediate ones (mode 4) at once,
 * the rest every report interval on the handler GameSdk.init sets, and on connectivity changes.
 */
public class AutoPoster {
    private static final AutoPoster INSTANCE = new AutoPoster();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public Context context;
    public Handler handler;
    public boolean autoPostEnabled = true;
    public ReportState state = ReportState.RUNNING;
    public InputStream datStream;
    /** Registered by GameSdk.init for connectivity and locale changes: posts what is queued. */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            flush();
        }
    };

    private final OkHttpClient client = new OkHttpClient();
    private final List<ReportTask> queue = new ArrayList<>();
    /**
     * True while an intervalFlush is pending. It is guarded by the queue lock, so at most one
     * delayed flush is scheduled per batch.
     */
    private boolean scheduled;
    private final Runnable intervalFlush = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public static AutoPoster getInstance() {
        return INSTANCE;
    }

    public void post(ReportTask task) {
        if (task.mode == 4) {
            send(task);
            return;
        }
        synchronized (queue) {
            queue.add(task);
            // With handler null the task still queues and waits for a flush from the receiver or
            // an activity pause.
            if (scheduled || handler == null) {
                return;
            }
            scheduled = true;
        }
        // Converts seconds to milliseconds in long arithmetic: an interval of 30 gives 30000 ms.
        handler.postDelayed(intervalFlush, GameSdk.getReportInterval() * 1000L);
    }

    /** Posts every queued task; nothing while CLOSED. */
    public void flush() {
        List<ReportTask> tasks;
        synchronized (queue) {
            // Cleared first, even when CLOSED, so the next post can schedule a new timer.
            scheduled = false;
            if (state == ReportState.CLOSED) {
                // While CLOSED the queue is left as it is, so its tasks stay until a flush in
                // another state.
                return;
            }
            // Copies then clears under the lock, so posts that arrive during the network sends go
            // into the next batch.
            tasks = new ArrayList<>(queue);
            queue.clear();
        }
        for (ReportTask task : tasks) {
            send(task);
        }
    }

    private void send(ReportTask task) {
        if (state == ReportState.CLOSED) {
            return;
        }
        String body;
        try {
            JSONObject json = new JSONObject();
            json.put("table", task.tableName);
            json.put("common", JsonUtils.toJson(ReportConfig.getInstance().commonValues));
            json.put("values", JsonUtils.toJson(task.values));
            body = json.toString();
        } catch (Exception e) {
            TDLog.logException(e);
            return;
        }
        Request request = new Request.Builder().url(ReportConfig.getReportUrl())
                .post(RequestBody.create(JSON, body)).build();
        // Asynchronous: the callbacks run on OkHttp's threads, and a failed request is only
        // logged, never retried.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TDLog.logException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                TDLog.log("reported " + task.tableName + ": " + response.code());
                // Closing the response releases its connection back to the client.
                response.close();
            }
        });
    }
}
