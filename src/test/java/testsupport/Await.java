/*
 * Polls a condition on the test thread for up to 10 seconds and fails with an AssertionError if it
 * never holds. Before each check it drains the Robolectric main looper, so results that background
 * work hands back to the main thread get delivered.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for work that ends on other threads (OkHttp, the stand-in server), running the main looper meanwhile. */
public final class Await {
    private Await() {
    }

    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Nothing else runs the main looper in these tests, so without this idle any
                // callback posted to the main thread would never run.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked after the condition, so a condition that first holds on
                // the last pass still passes.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Timeouts and assertion failures raised by the condition pass through unwrapped.
            throw e;
        } catch (Exception e) {
            // Checked exceptions from the condition or an interrupted sleep become test failures,
            // since until declares none.
            throw new AssertionError(e);
        }
    }
}
