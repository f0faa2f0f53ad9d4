/*
 * Inflates the cmgame_sdk_dialog_game_quit2 layout with no parent, using Robolectric's application
 * context. It then checks that the recommend list is a RecyclerView and the quit button is a
 * TextView, so a wrong view type in the XML fails here rather than at a cast.
 */
package com.cmcm.cmgame;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void quitGridDialogLayoutInflatesWithItsList() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.cmgame_sdk_dialog_game_quit2, null);
        assertTrue(root.findViewById(R.id.cmgame_sdk_game_recommend_layout) instanceof RecyclerView);
        assertTrue(root.findViewById(R.id.cmgame_sdk_tv_quit_btn) instanceof TextView);
    }
}
