/*
 * Fetches the popup configuration from the server, keeps it as two lookup maps, and picks which
 * popup to show for a scene. fetchPopConfig parses the response and swaps in a popup-id-to-item
 * map and a scene-id-to-popup-ids map. showMagicDialog reads the scene's items, runs each through
 * InterceptorChain, and shows the first one that passes on the main thread. Shows and clicks are
 * stored in preferences under PopupKeys, where the interceptors read them on later calls. Until
 * the first successful fetch both maps are empty, so no popup is shown.
 */
package com.cmcm.cmgame.magicdialog;

import android.app.Activity;

import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.magicdialog.dialog.MagicDialog;
import com.cmcm.cmgame.magicdialog.helper.InterceptorChain;
import com.cmcm.cmgame.magicdialog.helper.PopupKeys;
import com.cmcm.cmgame.magicdialog.intercept.pool.PopItemPool;
import com.cmcm.cmgame.magicdialog.bean.PopConfig;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.bean.PopSceneBean;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.utils.LazyHolder;
import com.cmcm.cmgame.utils.MainThreadUtils;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.cmcm.cmgame.utils.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹窗管理类，负责获取/管理/展示 弹窗
 */
public class PopupManager {
    /**
     * Built once when the class loads, so AppConfig's base URL must already be set by then; later
     * changes to it are not seen here.
     */
    private static final String POPUP_LIST_URL = AppConfig.getBaseUrl() + "/operate/yunying/popups/list";

    public interface PopupFetchCallback<T> {
        void onSuccess(T data);

        void onError(String errorMsg);
    }

    private static final LazyHolder<PopupManager> instanceHolder =
            new LazyHolder<PopupManager>() {
                @Override
                protected PopupManager createInstance() {
                    return newInstance();
                }

                protected PopupManager newInstance() {
                    return new PopupManager();
                }
            };


    /**
     * Both maps are replaced as whole objects, never edited in place, so a reader holding the lock
     * always sees a matching pair from one fetch.
     */
    private volatile Map<String, PopItemBean> popItemMap = new HashMap<>();
    private volatile Map<String, List<String>> scenePopupMap = new HashMap<>();

    /**
     * This zero-length array serves only as the monitor that guards swapping and reading the two
     * maps.
     */
    private final Byte[] lock = new Byte[0];

    private PopupManager() {
    }

    public static PopupManager getInstance() {
        return instanceHolder.get();
    }

    /**
     * 请求 popups 信息
     *
     * @param callback 请求回调
     */
    public void fetchPopConfig(final PopupFetchCallback<PopConfig> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", AppConfig.getAppId());
        params.put("version", 1);
        HttpClient.post(POPUP_LIST_URL, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String content) {
                PopConfig bean = JsonUtils.fromJson(PopConfig.class, content);
                // Content that cannot be parsed goes to onError as the raw response body, and the
                // current maps stay as they were.
                if (bean == null) {
                    if (callback != null) {
                        callback.onError(content);
                    }
                    return;
                }

                Map<String, PopItemBean> tempPopItemMap = buildItemMap(bean);
                Map<String, List<String>> tempScenePopupMap = buildSceneMap(bean);
                // The maps are built outside the lock and then swapped together, so
                // getPopItemsForScene never mixes a new scene map with old items.
                synchronized (lock) {
                    popItemMap = tempPopItemMap;
                    scenePopupMap = tempScenePopupMap;
                }
                if (null != callback) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    // The throwable's message is passed on as it is and may be null.
                    callback.onError(error.getMessage());
                }
            }
        });
    }

    /**
     * 根据 pop scene 数据，构建 “scene_id” <==> Seq of “popups_id” 映射。
     * <p>
     * 后续根据 scene id，直接查询到对应的 popup 列表
     */
    private Map<String, List<String>> buildSceneMap(PopConfig bean) {
        List<PopSceneBean> popSceneBeans = bean.getScenes();
        Map<String, List<String>> tempScenePopupMap = new HashMap<>();
        if (popSceneBeans != null) {
            for (PopSceneBean sceneBean : popSceneBeans) {
                // A scene id that appears twice keeps the popups_ids list of its last entry.
                tempScenePopupMap.put(sceneBean.getScene_id(), sceneBean.getPopups_ids());
            }
        }
        return tempScenePopupMap;
    }

    /**
     * 根据弹窗配置列表，构建 “popup id” <==> “popup item 实例” 映射
     * <p>
     * 后续根据 popup id，直接查询到对应的 popup 数据
     */
    private Map<String, PopItemBean> buildItemMap(PopConfig bean) {
        List<PopItemBean> popItemBeans = bean.getList();
        Map<String, PopItemBean> tempPopItemMap = new HashMap<>();
        if (popItemBeans != null) {
            for (PopItemBean itemBean : popItemBeans) {
                // When two items share a popups_id, the later one wins.
                tempPopItemMap.put(itemBean.getPopups_id(), itemBean);
            }
        }
        return tempPopItemMap;
    }

    /**
     * 异步显示魔法弹窗
     */
    public void showMagicDialogAsync(final Activity activity, final String sceneId) {
        TaskRunner.execute(new TaskRunner.RunnableTask() {
            @Override
            public void run() {
                showMagicDialog(activity, sceneId);
            }

            @Override
            public String getTaskName() {
                return "asynShowMagicDialog";
            }
        });
    }

    /**
     * 同步显示魔法弹窗
     *
     * @param activity 显示弹窗的 activity
     * @param sceneId 当前场景
     */
    public void showMagicDialog(Activity activity, String sceneId) {
        Logger.info("MagicDialogManager", "showMagicDialog popId: " + sceneId);
        List<PopItemBean> popItemBeans = getPopItemsForScene(sceneId);
        // Items are tried in the scene's listed order. The first one that passes every interceptor
        // is shown and the loop stops, so at most one popup appears per call. Example: for ids [a,
        // b, c] where a is intercepted, b is shown and c is never checked.
        for (PopItemBean bean : popItemBeans) {
            PopItemPool pop = PopItemPool.obtain().setBean(bean);
            boolean hasIntercepted = InterceptorChain.intercept(pop);
            // Returned to the pool right after the check, since only the bean is needed after that
            // point.
            pop.recycle();
            if (!hasIntercepted) {
                showPopupDialog(activity, bean);
                break;
            }
        }
    }

    /**
     * 获取场景对应的 popup list
     */
    private List<PopItemBean> getPopItemsForScene(String sceneId) {
        List<PopItemBean> popItemBeans = new ArrayList<>();
        // Reading both maps under the same lock used for the swap keeps the ids and items from the
        // same fetch.
        synchronized (lock) {
            if (popItemMap == null || scenePopupMap == null) {
                return popItemBeans;
            }

            List<String> ids = scenePopupMap.get(sceneId);
            if (ids != null) {
                for (String id : ids) {
                    popItemBeans.add(popItemMap.get(id));
                }
            }
        }
        return popItemBeans;
    }

    /**
     * 在主线程显示弹窗并记录展示信息
     */
    private void showPopupDialog(final Activity activity, final PopItemBean bean) {
        // The alive check runs on the calling thread, while the dialog itself is built on the main
        // thread through MainThreadUtils.post.
        if (isActivityAlive(activity)) {
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    MagicDialog dialog = new MagicDialog(activity);
                    dialog.show(bean);
                }
            });
            // Recorded as soon as the dialog is posted, not when it appears. The count and time
            // feed FrequencyInterceptor and IntervalInterceptor.
            recordShow(bean.getPopups_id());
        }
    }

    private boolean isActivityAlive(final Activity activity) {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * 记录 popup 对话框展示相关信息（最后一次展示时间、展示次数等）
     */
    private void recordShow(String popupId) {
        String keyShowCount = PopupKeys.getShowCountKey(popupId);
        PreferenceUtils.putInt(keyShowCount, PreferenceUtils.getInt(keyShowCount, 0) + 1);

        PreferenceUtils.putLong(PopupKeys.getLastShowTimeKey(popupId), System.currentTimeMillis());
    }

    /**
     * 记录 popup 被点击
     */
    public void markClicked(String popupId) {
        // ClickedInterceptor reads this flag and then blocks the popup, provided its bean has
        // isClicked() set.
        PreferenceUtils.putBoolean(PopupKeys.getClickedKey(popupId), true);
    }
}
