/*
 * Runs the app under Robolectric as a standalone program: main starts StandInServer, then runs
 * start through JUnitCore. start launches MainActivity and waits for the EventBus log that the
 * game list is up. It then lays out and prints the visible texts, advances the main looper by the
 * report interval so queued reports go out, and waits for them at the server. Last, it renders the
 * window to a PNG.
 */
package com.bridatec.pintu;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatec.pintu.start.ui.MainActivity;
import com.talrabex.report.sdk.core.GameSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testsupport.Await;

/**
 * Starts the app on Robolectric as Android does (LsApplication from the manifest, then the
 * launcher MainActivity) against the stand-in server, waits for the game list, prints the
 * screen's texts and the server's reports, and draws the screen to target/screen.png.
 * Not a test: run its main (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // Started before JUnit runs, so it is up for the whole run; its return value is printed.
        System.out.println("Stand-in server: " + StandInServer.start());
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 only when the run had no failures, else 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // setup drives create, start, resume and visible, with the application already made from
        // the manifest.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment posts "game_home_loaded" once the game list is shown.
        Await.until(() -> ShadowLog.getLogsForTag("EventBus").stream()
                .anyMatch(log -> log.msg.contains("game_home_loaded")));

        View decor = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Exact specs at the display size: the xhdpi qualifier doubles 360 by 640 dp to 720 by
        // 1280 pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        // Runs the work posted during measure and layout before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen texts:");
        printTexts(decor);
        // A user staying on the screen for the report interval: the queued reports are posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GameSdk.getReportInterval()));
        // The POSTs run asynchronously on OkHttp threads, so the server's report list is polled
        // until it is no longer [].
        Await.until(() -> !"[]".equals(StandInServer.reports()));
        System.out.println("Reports received: " + StandInServer.reports());

        // The NATIVE graphics mode set on the class is what lets draw put real pixels into this
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", "screen.png");
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 is ignored; the target directory
            // must already exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen: " + out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses print too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
