package com.cmcm.cmgame.cube.onethree;

import android.net.Uri;

import com.cmcm.cmgame.cube.CubeCardView;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

/**
 * View side of the one-three card. OneThreeCardPresenter drives it through these calls, and
 * OneThreeViewHolder lays the games out in a three-column grid.
 */
public interface OneThreeCardView extends CubeCardView {

    /**
     * 将游戏数据展示到View上
     *
     * @param gameInfoList 游戏数据
     */
    void setGames(List<GameInfo> gameInfoList);

    /**
     * 设置标题
     *
     * @param title 卡片标题
     */
    void setTitle(String title);

    /**
     * 在标题栏上显示文本action按钮
     *
     * @param text 动作文本
     * @param uri  动作路由
     */
    void showTextAction(String text, Uri uri);

    /**
     * 在标题栏上显示icon action按钮
     *
     * @param icon icon资源
     * @param uri  动作路由
     */
    void showIconAction(String icon, Uri uri);

    /**
     * 隐藏标题栏
     */
    void hideTitle();

    /**
     * 判定View是否足够可见
     *
     * @return 是否足够可见
     */
    boolean isVisibleEnough();
}
