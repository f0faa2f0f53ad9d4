/*
 * Drives AccountManager against the local StandInServer under Robolectric, covering guest login on
 * first start, login through a stored restore payload, the once-a-day token refresh, failure
 * messages, logout, session replacement and phone login. Every test begins logged out through
 * loggedOut. Most reach a session through start, which inits the SDK and waits for the login that
 * init triggers. Endpoint failures are switched on with StandInServer.fail and always switched off
 * again in a finally block. The server helper posts to /stub paths to switch empty-token answers
 * on or off, or to read recorded reports and sent SMS codes.
 */
package com.cmcm.cmgame.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.activity.PhoneLoginActivity;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.membership.MemberManager;
import com.cmcm.cmgame.navigation.Navigator;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.talrabex.report.sdk.core.poster.AutoPoster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Path prefix of the user endpoints; with tourist_login or auth_login appended, it names the
     * route whose failure StandInServer.fail switches.
     */
    private static final String USER = "/xyx_sdk/user/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Obtained once from getInstance; loggedOut logs it out before each test so that an earlier
     * session doesn't make login answer at once.
     */
    private final AccountManager account = AccountManager.getInstance();

    @Before
    public void loggedOut() {
        // Each test starts from a fresh AppConfig and no session, so login goes to the network
        // instead of calling back at once as in loggedInLoginAnswersAtOnceWithoutTheNetwork.
        AppConfig.init(app, new CmGameConfig(), null);
        account.logout();
    }

    /** Starts the SDK and waits for the login it makes; returns what the host's callback got. */
    private String start() {
        // A one-slot array because the callback lambda can only capture effectively final locals;
        // it stays null until the login info arrives, which is what the wait below polls for.
        final String[] info = new String[1];
        // registered after init, as MiniGamesListFragment does
        CmGameSdk.init(app, new CmGameConfig(), null, false);
        CmGameSdk.setAccountCallback(loginInfo -> info[0] = loginInfo);
        Await.until(() -> info[0] != null);
        // Removed again so a later login in the same test doesn't write into this finished array.
        CmGameSdk.removeAccountCallback();
        return info[0];
    }

    /**
     * Posts body to a path on the test server, whose base URL comes from the server.url system
     * property, and returns the answer text. Try-with-resources closes the response even when
     * reading the body fails.
     */
    private static String server(String path, String body) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("server.url") + path)
                .post(RequestBody.create(null, body)).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void firstStartLogsInAsGuestAndKeepsTheSession() {
        // The host's login info must carry the token, and the token, user id and restore payload
        // must all be persisted under their cache keys.
        String hostInfo = start();
        assertTrue(account.isLoggedIn());
        assertTrue(hostInfo.contains(account.getToken()));
        assertEquals(account.getToken(), PreferenceUtils.getString("key_biz_token_cache", ""));
        assertEquals(account.getUserId(), PreferenceUtils.getLong("key_user_id_cache", 0));
        assertFalse(PreferenceUtils.getString("key_restore_payload_cache", "").isEmpty());
        // Member info arrives after the login, so the test waits for it; a new guest is not VIP.
        Await.until(() -> MemberManager.getMemberInfo() != null);
        assertFalse(MemberManager.getMemberInfo().isVip());
    }

    @Test
    public void storedRestorePayloadWithoutSessionLogsInThroughAuthLogin() {
        // With a restore payload stored and the guest endpoint failing, start can only succeed
        // through auth_login. The stored value is then replaced by the payload the server returns.
        PreferenceUtils.putString("key_restore_payload_cache", "stored");
        StandInServer.fail(USER + "tourist_login", 500);
        try {
            start();
        } finally {
            // Fail code 0 switches the failure off; doing it in finally keeps a failed start from
            // leaving the endpoint broken for later tests.
            StandInServer.fail(USER + "tourist_login", 0);
        }
        assertTrue(account.isLoggedIn());
        assertNotEquals("stored", account.getRestorePayload());
    }

    @Test
    public void loggedInLoginAnswersAtOnceWithoutTheNetwork() {
        // With a session already set, login calls back synchronously with true: result is read
        // straight after the call, with no waiting.
        account.updateUserSession(7, "tok7");
        final Boolean[] result = new Boolean[1];
        account.login((ok, msg) -> result[0] = ok);
        assertTrue(result[0]);
        assertEquals("tok7", account.getToken());
    }

    @Test
    public void refreshTokenRunsOnceADayAndKeepsTheTokenOnAnEmptyAnswer() throws Exception {
        start();
        String token = account.getToken();
        // The refresh that follows the login finds it was done today.
        Await.until(() -> ShadowLog.getLogsForTag("gamesdk_Request").stream().anyMatch(l -> l.msg.equals("今天刷新token已完成")));

        // 2 × 86 400 000 ms = 172 800 000 ms, two days back, so the once-a-day check lets the next
        // refresh through.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86400000L;
        PreferenceUtils.putLong("key_last_refresh_token", twoDaysAgo);
        // Makes the server answer the refresh with success but no token.
        server("/stub/empty_token", "true");
        try {
            account.refreshToken();
            // The empty-answer report only reaches the server after AutoPoster flushes its queue,
            // so each poll flushes first and then reads the recorded reports.
            Await.until(() -> {
                AutoPoster.getInstance().flush();
                return server("/stub/reports", "").contains("请求到的数据为空");
            });
        } finally {
            server("/stub/empty_token", "false");
        }
        // An empty answer keeps the old token and leaves the refresh timestamp at two days ago, so
        // the next call still tries.
        assertEquals(token, account.getToken());
        assertEquals(twoDaysAgo, PreferenceUtils.getLong("key_last_refresh_token", 0));

        // With normal answers again the refresh goes through: the timestamp moves and the token
        // changes.
        account.refreshToken();
        Await.until(() -> PreferenceUtils.getLong("key_last_refresh_token", 0) != twoDaysAgo);
        assertNotEquals(token, account.getToken());
    }

    @Test
    public void failingServerReachesTheCallbackWithTheCodesMessages() throws Exception {
        StandInServer.fail(USER + "tourist_login", 500);
        StandInServer.fail(USER + "auth_login", 500);
        // Synchronized because the callbacks may run on other threads while the test thread polls
        // the size.
        List<String> messages = Collections.synchronizedList(new ArrayList<>());
        try {
            // No payload is stored yet, so this first login takes the guest route; the payload
            // stored next sends the second login through auth_login.
            account.login((ok, msg) -> messages.add(ok + " " + msg));
            PreferenceUtils.putString("key_restore_payload_cache", "stored");
            account.login((ok, msg) -> messages.add(ok + " " + msg));
            Await.until(() -> messages.size() == 2);
        } finally {
            StandInServer.fail(USER + "tourist_login", 0);
            StandInServer.fail(USER + "auth_login", 0);
        }
        // Sorting makes the checks independent of which failure arrives first, since "false
        // AuthLogin" sorts before "false GuestLogin".
        Collections.sort(messages);
        assertTrue(messages.get(0), messages.get(0).startsWith("false AuthLogin: Post Failed HTTP 500"));
        assertTrue(messages.get(1), messages.get(1).startsWith("false GuestLogin: Post Failed HTTP 500"));

        // a success answer without a user is a failed login too
        server("/stub/empty_token", "true");
        try {
            // The payload is still stored, so this is an auth login; its empty token counts as a
            // failure and leaves the manager logged out.
            account.login((ok, msg) -> messages.add(ok + " " + msg));
            Await.until(() -> messages.size() == 3);
        } finally {
            server("/stub/empty_token", "false");
        }
        assertEquals("false AuthLogin: Empty Token", messages.get(2));
        assertFalse(account.isLoggedIn());
    }

    @Test
    public void logoutClearsTheSession() {
        start();
        // Logout zeroes the id and empties both the token and the restore payload, not just the
        // logged-in state.
        account.logout();
        assertFalse(account.isLoggedIn());
        assertEquals(0, account.getUserId());
        assertEquals("", account.getToken());
        assertEquals("", account.getRestorePayload());
    }

    @Test
    public void updateUserSessionReplacesIdAndTokenAndDropsThePayload() {
        start();
        // Takes the new id and token, drops the restore payload and persists the id under the same
        // cache key the login uses.
        account.updateUserSession(42, "t42");
        assertEquals(42, account.getUserId());
        assertEquals("t42", account.getToken());
        assertEquals("", account.getRestorePayload());
        assertEquals(42, PreferenceUtils.getLong("key_user_id_cache", 0));
    }

    /** Opens the login route and logs in with the phone on its screen. */
    private void phoneLogin(String mobile) throws Exception {
        // The login route must be accepted; the activity it started is then built from the
        // captured intent and taken through setup.
        assertTrue(Navigator.open(app, "cfaction://login?from=1"));
        PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.cmgame_sdk_mobile_edit)).setText(mobile);
        // Sending the code makes the server record it. Polling the sms stub until it is non-empty
        // waits for that, and the same stub then supplies the code typed in.
        screen.findViewById(R.id.cmgame_sdk_send_code_btn).performClick();
        Await.until(() -> !server("/stub/sms?mobile=" + mobile, "").isEmpty());
        ((EditText) screen.findViewById(R.id.cmgame_sdk_code_edit)).setText(server("/stub/sms?mobile=" + mobile, ""));
        screen.findViewById(R.id.cmgame_sdk_login_btn).performClick();
        // The screen finishes itself once the login completes, so this marks the end of the phone
        // login.
        Await.until(screen::isFinishing);
    }

    @Test
    public void phoneLoginBindsTheGuestThenLogsBackIntoThatAccount() throws Exception {
        start();
        long guestUid = account.getUserId();
        PhoneLoginActivity screen = Robolectric.setupActivity(PhoneLoginActivity.class);
        screen.findViewById(R.id.cmgame_sdk_login_btn).performClick();
        assertEquals(app.getString(R.string.cmgame_sdk_mobile_empty), ShadowToast.getTextOfLatestToast());

        // Varies the number between runs; for example, a nanoTime ending in 1234 gives 1234 +
        // 10000 = 11234 and the number 138000011234.
        String mobile = "1380000" + (System.nanoTime() % 10000 + 10000);
        phoneLogin(mobile);
        // A phone login made while a guest is logged in binds the phone to that guest's account,
        // so the user id stays the same.
        assertEquals(guestUid, account.getUserId());
        // The masked mobile keeps the first three and last four digits, so 138000011234 is stored
        // as 138****1234.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4),
                PreferenceUtils.getString("key_masked_mobile", ""));

        account.logout();
        start();
        // A fresh start after logout creates a new guest; the phone login then switches back to
        // the bound account, with a token of its own.
        assertNotEquals(guestUid, account.getUserId());
        String guestToken = account.getToken();
        phoneLogin(mobile);
        assertEquals(guestUid, account.getUserId());
        assertNotEquals(guestToken, account.getToken());
    }
}
