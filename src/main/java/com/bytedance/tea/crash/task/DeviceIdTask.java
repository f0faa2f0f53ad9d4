/*
 * Polls the common params for a device id on a handler-driven delay task. An empty or "0" id
 * reschedules the task after its interval. A real id is stored in the device-id cache, and this
 * method does not reschedule after that.
 */
package com.bytedance.tea.crash.task;

import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.tea.crash.NpthCore;
import com.bytedance.tea.crash.util.NpthLog;

public class DeviceIdTask extends BaseDelayTask {
    DeviceIdTask(Handler handler, long delay, long interval) {
        super(handler, delay, interval);
    }

    @Override
    public void run() {
        String did = NpthCore.getCommonParams().getDeviceId();
        if (TextUtils.isEmpty(did) || "0".equals(did)) {
            // no device id yet, check again after the interval
            schedule(getInterval());
            NpthLog.info("[DeviceIdTask] did is null, continue check.");
        } else {
            NpthCore.getDeviceIdCache().setDeviceId(did);
            NpthLog.info("[DeviceIdTask] did is " + did);
        }
    }
}
