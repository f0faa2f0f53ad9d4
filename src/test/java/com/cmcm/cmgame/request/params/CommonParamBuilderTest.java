/*
 * Checks the JSON common parameters the SDK builds. The setup is init with app id "app7", a
 * finished login and one completed layout load for "main". After that, buildRequestParams must
 * carry the app id, the logged-in user id, the payload from that layout answer, a hex request id
 * and the current time in seconds. buildPayloadParams must instead join app id and user id with a
 * colon.
 */
package com.cmcm.cmgame.request.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.cube.layout.CubeLayoutLoader;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.account.AccountManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class CommonParamBuilderTest {

    @Test
    public void requestAndPayloadParams() throws Exception {
        CmGameConfig config = new CmGameConfig();
        config.setAppId("app7");
        CmGameSdk.init(RuntimeEnvironment.getApplication(), config, null, false);
        // Login finishes off the calling thread, so the test waits for it before reading the id
        // that the asserts compare against.
        Await.until(AccountManager.getInstance()::isLoggedIn);
        String uid = Long.toString(AccountManager.getInstance().getUserId());
        // the payload of the last layout answer goes with the next requests
        AtomicBoolean loaded = new AtomicBoolean();
        // Only completion matters here; the list and the fromCache flag are ignored.
        CubeLayoutLoader.loadLayout("main", new CubeLayoutLoader.LayoutCallback() {
            @Override
            public void onSuccess(List<CubeLayoutInfo> list, boolean fromCache) {
                loaded.set(true);
            }

            // An error leaves loaded false, so Await.until below times out after 10 s and fails
            // the test.
            @Override
            public void onError(Throwable t) {
            }
        });
        Await.until(loaded::get);

        JSONObject request = new CommonParamBuilder().buildRequestParams();
        assertEquals("app7", request.getString("app_id"));
        assertEquals(uid, request.getString("uid"));
        // This holds only because the layout load above finished before the params were built.
        assertEquals("main-3", request.getString("payload"));
        // Two runs of lowercase hex joined by a single dash, such as "3f9a-01c2"; uppercase
        // letters or a second dash fail the match.
        assertTrue(request.getString("request_id").matches("[0-9a-f]+-[0-9a-f]+"));
        long seconds = Long.parseLong(request.getString("echo_token"));
        // echo_token is whole Unix seconds; a token of 1000 against a clock of 1003 passes, while
        // 1006 fails.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 5);

        JSONObject payload = new CommonParamBuilder().buildPayloadParams();
        // Payload params prefix the uid with the app id and a colon, unlike the bare numeric id in
        // the request params.
        assertEquals("app7:" + uid, payload.getString("uid"));
        assertEquals("app7", payload.getString("app_id"));
    }
}
