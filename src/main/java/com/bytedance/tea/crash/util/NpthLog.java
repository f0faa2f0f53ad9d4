/*
 * Logs under the "npth" tag only when the config manager reports debug mode. Outside debug mode,
 * every call does nothing.
 */
package com.bytedance.tea.crash.util;

import com.bytedance.tea.crash.NpthCore;

public final class NpthLog {

	public static void info(String msg) {
		if (NpthCore.getConfigManager().isDebug()) {
			android.util.Log.i("npth", msg);
		}
	}

	public static void error(Throwable e) {
		if (NpthCore.getConfigManager().isDebug()) {
			android.util.Log.e("npth", "NPTH Catch Error", e);
		}
	}

	public static void warn(Throwable e) {
		if (NpthCore.getConfigManager().isDebug()) {
			android.util.Log.w("npth", "NPTH Catch Error", e);
		}
	}
}
