/*
 * Looks up a video group's description in CardDescCache by the host's card name and the layout id.
 * When one exists, it pushes the parsed ratio, then the items, then the title into the cube view.
 */
package com.cmcm.cmgame.cube.video;

import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.CardDescCache;
import com.cmcm.cmgame.common.log.Logger;

class VideoGroupPresenter extends CubePresenter<VideoPresenterContract> {

    VideoGroupPresenter(VideoPresenterContract cube) {
        super(cube);
    }

    @Override
    public void bind(CubeLayoutInfo data, int position) {
        String cardName = getHost().getCardName();
        VideoGroupInfo desc = CardDescCache.getInstance().getDesc(cardName, data.getId());
        if (desc != null) {
            parseScale(desc);
            // Setting the ratio first puts it in place before setItems asks the grid to rebind.
            getCube().setItems(desc.getItems());
            getCube().setTitle(desc.getName());
        }
    }

    /**
     * 解析"宽:高"格式的比例
     */
    private void parseScale(VideoGroupInfo desc) {
        if (desc == null) {
            return;
        }
        try {
            // "16:9" becomes 16 and 9. A lone "3" leaves the height at 0, which updateRatio
            // ignores. A null, empty or non-numeric scale throws, is logged, and keeps the
            // previous ratio.
            String[] scale = desc.getScale().split(":");
            String xStr = scale[0];
            String yStr = "0";
            if (scale.length >= 2) {
                yStr = scale[1];
            }
            int width = Integer.parseInt(xStr);
            int height = Integer.parseInt(yStr);
            getCube().updateScale(width, height);
        } catch (Exception e) {
            Logger.error("VideoGroupPresenter", "BannerCardItemPresenter#refreshScale", e);
        }
    }
}
