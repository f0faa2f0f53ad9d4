/*
 * Forwards each bind call to its cube's loadAd with the bound position and ignores the layout
 * info, so the ad cell starts loading its own ad.
 */
package com.cmcm.cmgame.cube.ad;

import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * 向AdCellContract发送加载广告事件的Presenter。
 */
class FeedAdPresenter extends CubePresenter<AdCellContract> {

    FeedAdPresenter(AdCellContract cube) {
        super(cube);
    }

    @Override
    public void bind(CubeLayoutInfo layoutInfo, int position) {
        getCube().loadAd(position);
    }
}
