/*
 * Checks the order in which Navigator.open offers a URI to its targets. A route registered in
 * NavigationRegistry gets it first. A UriHandler added for the same scheme and host gets it only
 * when that route returns false. A URI that neither of them takes goes out as an ACTION_VIEW
 * activity intent. A string that reaches no target makes open return false.
 */
package com.cmcm.cmgame.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.router.UriHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    @Test
    public void routeFirstThenHandlerThenBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // the SDK's init adds the login handler of cfaction://login, which takes any "from"
        CmGameSdk.init(app, new CmGameConfig(), null, false);
        // Records which target received each URI, in call order, so the asserts can prove both who
        // was called and who was skipped.
        final List<String> seen = new ArrayList<>();
        // A one-element array lets the lambda read a flag the test flips later, since lambdas may
        // only capture effectively final locals.
        final boolean[] routeTakes = {true};
        NavigationListener route = uri -> {
            seen.add("route");
            return routeTakes[0];
        };
        NavigationRegistry.register("navtest", "card", route);
        Navigator.addHandler("navtest", "card", new UriHandler() {
            public boolean canHandle(Uri uri) {
                return true;
            }

            public void handle(Context context, Uri uri) {
                seen.add("handler");
            }
        });
        try {
            // The route returns true, so open stops there: seen holds only "route" and the handler
            // is never asked.
            assertTrue(Navigator.open(app, "navtest://card?id=1"));
            assertEquals(Arrays.asList("route"), seen);
            routeTakes[0] = false;
            assertTrue(Navigator.open(app, "navtest://card?id=1"));
            assertEquals(Arrays.asList("route", "route", "handler"), seen);

            // Neither the route nor the handler is called here; Robolectric records the started
            // activity, whose intent carries the exact URI string.
            assertTrue(Navigator.open(app, "https://example.com/page?from=push"));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://example.com/page?from=push", intent.getDataString());
            assertEquals(Arrays.asList("route", "route", "handler"), seen);
            // A string with no scheme reaches none of the targets, and open reports false.
            assertFalse(Navigator.open(app, "no target"));
        } finally {
            // The route is unregistered even when an assert fails, so later tests don't reach it.
            NavigationRegistry.unregister(route);
        }
    }
}
