/*
 * Renders one-three cards with the renderer used by the "main" scene's list, using a view holder
 * attached to a real activity's layout so that isShown reflects visibility. Before rendering, each
 * card's description is saved to the card cache as the list does, and the cache group is cleared
 * in setUp so that descriptions from earlier tests don't leak. Every test ends by releasing the
 * holder.
 */
package com.cmcm.cmgame.cube.onethree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.CardDescCache;
import com.cmcm.cmgame.gamedata.card.ViewCardDesc;
import com.cmcm.cmgame.navigation.Navigator;
import com.google.gson.Gson;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Await;

/** A one-three card on screen, rendered as the list renders it for its "main" scene. */
@RunWith(RobolectricTestRunner.class)
public class OneThreeCardTest {
    /**
     * The renderer is bound to the "main" scene through its CubeCallback, which is why the cache
     * group and refresh URL below name that scene.
     */
    private final OneThreeRenderer renderer = new OneThreeRenderer(new CubeCallback("main"));
    private OneThreeViewHolder holder;

    @Before
    public void setUp() {
        CmGameSdk.init(RuntimeEnvironment.getApplication(), new CmGameConfig(), (context, url, view, loadingResId) -> { }, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // The holder's view is added to a parent on screen, so visibility checks reflect the real
        // view tree.
        holder = renderer.createViewHolder(parent);
        parent.addView(holder.itemView);
        CardDescCache.getInstance().removeGroup("main");
    }

    @After
    public void release() {
        // Releases the holder after each test, as the list does before reusing it.
        renderer.releaseCube(holder);
    }

    private void render(String card) {
        CubeLayoutInfo info = new Gson().fromJson(card, CubeLayoutInfo.class);
        // the description cached first, as the list does with each layout
        ViewCardDesc.saveAll("main", Collections.singletonList(info));
        renderer.renderCube(holder, info, 0);
    }

    @Test
    public void aRecycledCardShowsTheTitleThatTheCardBeforeItHid() {
        // A description without a title hides the title container. After release, a card with a
        // title must show it again, so the hidden state must not carry over.
        render("{id:'onethree_2',view:'one_three',desc:{data:['game1']}}");
        assertFalse(holder.itemView.findViewById(R.id.title_container).isShown());
        renderer.releaseCube(holder);
        render("{id:'onethree_2',view:'one_three',desc:{title:'Hot games',data:['game1']}}");
        assertTrue(holder.itemView.findViewById(R.id.title_container).isShown());
    }

    @Test
    public void refreshFillsACardThatHadNoDescriptionYet() {
        // The card starts with no description. The refresh URL names the scene and card id,
        // Navigator.open returns true when it handles it, and the server's description then fills
        // in the title and four games.
        render("{id:'onethree_1',view:'one_three'}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Navigator.open(holder.itemView.getContext(), "cfaction://refresh_card?scene=main&view_id=onethree_1"));
        Await.until(() -> "Hot games".equals(((TextView) holder.itemView.findViewById(R.id.cmgame_sdk_tvTitle)).getText().toString())
                && ((RecyclerView) holder.itemView.findViewById(R.id.cmgame_sdk_item_recyclerview)).getChildCount() == 4);
    }
}
