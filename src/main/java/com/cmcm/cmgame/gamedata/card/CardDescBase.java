/*
 * Base for card descriptors that carry a list index and a tab id and turn one layout entry into a
 * description object. saveCardDesc checks its inputs, asks the subclass to build the description,
 * and stores it in the shared CardDescCache under the tag id and the layout id.
 */
package com.cmcm.cmgame.gamedata.card;

import android.text.TextUtils;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public abstract class CardDescBase {

    private int index;
    private int tabId;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getIndex() {
        return index;
    }

    public int getTabId() {
        return tabId;
    }

    public void saveCardDesc(String gameTagId, CubeLayoutInfo cardLayoutInfo) {
        if (TextUtils.isEmpty(gameTagId)) {
            return;
        }
        if (cardLayoutInfo == null || TextUtils.isEmpty(cardLayoutInfo.getId())) {
            return;
        }
        // Subclass factory. Returning null means nothing is cached for this layout.
        BaseCardDescInfo descInfo = createCardDesc(gameTagId, cardLayoutInfo);
        if (descInfo == null) {
            return;
        }
        CardDescCache.getInstance().putDesc(gameTagId, cardLayoutInfo.getId(), descInfo);
    }

    protected abstract BaseCardDescInfo createCardDesc(String gameTagId, CubeLayoutInfo cardLayoutInfo);

    public abstract int getViewType();

    public abstract int getSpanCount();
}
