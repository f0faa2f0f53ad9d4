package com.cmcm.cmgame.cube.video;

import com.cmcm.cmgame.cube.CubeCardView;
import com.cmcm.cmgame.cube.video.VideoGroupInfo.VideoItem;

import java.util.List;

/**
 * View side of the video group card, driven by VideoGroupPresenter.
 */
public interface VideoPresenterContract extends CubeCardView {

    void setItems(List<VideoItem> items);

    void updateScale(int width, int height);

    void setTitle(String title);
}
