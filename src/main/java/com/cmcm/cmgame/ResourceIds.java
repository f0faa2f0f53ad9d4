package com.cmcm.cmgame;

/**
 * The SDK's resource ids under the names its code uses. Where the code uses two names for one
 * group, the second extends the first.
 */
public final class ResourceIds {

    public static class ColorRes {
        public static final int cmgame_sdk_game_red = R.color.cmgame_sdk_game_red;
        public static final int cmgame_sdk_game_yellow = R.color.cmgame_sdk_game_yellow;
    }

    public static class DimenRes {
        public static final int cmgame_sdk_game_card_margin = R.dimen.cmgame_sdk_game_card_margin;
        public static final int cmgame_sdk_video_card_margin = R.dimen.cmgame_sdk_video_card_margin;
        public static final int cmgame_sdk_video_card_radius = R.dimen.cmgame_sdk_video_card_radius;
    }

    public static class DrawableRes {
        public static final int cmgame_sdk_bg_quit_cancel_2_selector = R.drawable.cmgame_sdk_bg_quit_cancel_2_selector;
        public static final int cmgame_sdk_bg_quit_confirm_2_selector = R.drawable.cmgame_sdk_bg_quit_confirm_2_selector;
        public static final int cmgame_sdk_bg_rectangle_gray = R.drawable.cmgame_sdk_bg_rectangle_gray;
        public static final int cmgame_sdk_default_loading_game = R.drawable.cmgame_sdk_default_loading_game;
    }

    public static class IdRes {
        public static final int background_img = R.id.background_img;
        public static final int big_img = R.id.big_img;
        public static final int butn_cancel = R.id.butn_cancel;
        public static final int close_btn = R.id.close_btn;
        public static final int cmgame_sdk_ad_bottom_line = R.id.cmgame_sdk_ad_bottom_line;
        public static final int cmgame_sdk_ad_container = R.id.cmgame_sdk_ad_container;
        public static final int cmgame_sdk_ad_desc = R.id.cmgame_sdk_ad_desc;
        public static final int cmgame_sdk_ad_logo = R.id.cmgame_sdk_ad_logo;
        public static final int cmgame_sdk_ad_title = R.id.cmgame_sdk_ad_title;
        public static final int cmgame_sdk_buttonlayout = R.id.cmgame_sdk_buttonlayout;
        public static final int cmgame_sdk_content_layout = R.id.cmgame_sdk_content_layout;
        public static final int cmgame_sdk_dialog_close = R.id.cmgame_sdk_dialog_close;
        public static final int cmgame_sdk_dialog_image = R.id.cmgame_sdk_dialog_image;
        public static final int cmgame_sdk_flow_ad_image = R.id.cmgame_sdk_flow_ad_image;
        public static final int cmgame_sdk_gameIconIv = R.id.cmgame_sdk_gameIconIv;
        public static final int cmgame_sdk_gameNameTv = R.id.cmgame_sdk_gameNameTv;
        public static final int cmgame_sdk_game_recommend_layout = R.id.cmgame_sdk_game_recommend_layout;
        public static final int cmgame_sdk_item_exit = R.id.cmgame_sdk_item_exit;
        public static final int cmgame_sdk_item_feedback = R.id.cmgame_sdk_item_feedback;
        public static final int cmgame_sdk_item_login = R.id.cmgame_sdk_item_login;
        public static final int cmgame_sdk_item_login_tv = R.id.cmgame_sdk_item_login_tv;
        public static final int cmgame_sdk_item_recyclerview = R.id.cmgame_sdk_item_recyclerview;
        public static final int cmgame_sdk_item_refresh = R.id.cmgame_sdk_item_refresh;
        public static final int cmgame_sdk_iv_close_btn = R.id.cmgame_sdk_iv_close_btn;
        public static final int cmgame_sdk_line = R.id.cmgame_sdk_line;
        public static final int cmgame_sdk_onlineNumTv = R.id.cmgame_sdk_onlineNumTv;
        public static final int cmgame_sdk_right_img = R.id.cmgame_sdk_right_img;
        public static final int cmgame_sdk_right_text = R.id.cmgame_sdk_right_text;
        public static final int cmgame_sdk_tvTitle = R.id.cmgame_sdk_tvTitle;
        public static final int cmgame_sdk_tv_cancel_btn = R.id.cmgame_sdk_tv_cancel_btn;
        public static final int cmgame_sdk_tv_quit_btn = R.id.cmgame_sdk_tv_quit_btn;
        public static final int cmgame_sdk_tv_tv_exit_tip = R.id.cmgame_sdk_tv_tv_exit_tip;
        public static final int cmgame_sdk_tv_tv_recommend_tip = R.id.cmgame_sdk_tv_tv_recommend_tip;
        public static final int content_layout = R.id.content_layout;
        public static final int create_shortcut_btn = R.id.create_shortcut_btn;
        public static final int game_card_root = R.id.game_card_root;
        public static final int game_title = R.id.game_title;
        public static final int icon_image = R.id.icon_image;
        public static final int icon_img = R.id.icon_img;
        public static final int layout_bind = R.id.layout_bind;
        public static final int layout_feedback = R.id.layout_feedback;
        public static final int layout_reload = R.id.layout_reload;
        public static final int line_share = R.id.line_share;
        public static final int little_img = R.id.little_img;
        public static final int mask_view = R.id.mask_view;
        public static final int open_setting_btn = R.id.open_setting_btn;
        public static final int open_setting_detail = R.id.open_setting_detail;
        public static final int share_group = R.id.share_group;
        public static final int share_qq_friend_ly = R.id.share_qq_friend_ly;
        public static final int share_qzone_ly = R.id.share_qzone_ly;
        public static final int share_title = R.id.share_title;
        public static final int share_wechat_friend_circle_ly = R.id.share_wechat_friend_circle_ly;
        public static final int share_wechat_friend_ly = R.id.share_wechat_friend_ly;
        public static final int subtitle_tv = R.id.subtitle_tv;
        public static final int target_btn = R.id.target_btn;
        public static final int text_bind = R.id.text_bind;
        public static final int text_des = R.id.text_des;
        public static final int text_name = R.id.text_name;
        public static final int text_num = R.id.text_num;
        public static final int text_uid = R.id.text_uid;
        public static final int title_container = R.id.title_container;
        public static final int title_tv = R.id.title_tv;
        public static final int video_player_container = R.id.video_player_container;
    }

    public static class LayoutIds {
        public static final int cmgame_sdk_create_game_shortcut_dialog = R.layout.cmgame_sdk_create_game_shortcut_dialog;
        public static final int cmgame_sdk_dialog_game_more_list = R.layout.cmgame_sdk_dialog_game_more_list;
        public static final int cmgame_sdk_dialog_game_quit = R.layout.cmgame_sdk_dialog_game_quit;
        public static final int cmgame_sdk_dialog_game_quit2 = R.layout.cmgame_sdk_dialog_game_quit2;
        public static final int cmgame_sdk_feed_ad_item = R.layout.cmgame_sdk_feed_ad_item;
        public static final int cmgame_sdk_item_game_classify_grid = R.layout.cmgame_sdk_item_game_classify_grid;
        public static final int cmgame_sdk_item_half_card = R.layout.cmgame_sdk_item_half_card;
        public static final int cmgame_sdk_item_video = R.layout.cmgame_sdk_item_video;
        public static final int cmgame_sdk_item_video_player_controller = R.layout.cmgame_sdk_item_video_player_controller;
        public static final int cmgame_sdk_magic_dialog_activity = R.layout.cmgame_sdk_magic_dialog_activity;
        public static final int cmgame_sdk_native_feed_ad_layout = R.layout.cmgame_sdk_native_feed_ad_layout;
        public static final int cmgame_sdk_popup_window_more_list = R.layout.cmgame_sdk_popup_window_more_list;
    }

    public static class StringRes {
        public static final int cmgame_sdk_create_game_shortcut_create_success_tips = R.string.cmgame_sdk_create_game_shortcut_create_success_tips;
        public static final int cmgame_sdk_create_game_shortcut_open_setting_detail = R.string.cmgame_sdk_create_game_shortcut_open_setting_detail;
        public static final int cmgame_sdk_create_game_shortcut_open_setting_tips = R.string.cmgame_sdk_create_game_shortcut_open_setting_tips;
        public static final int cmgame_sdk_fail_no_network = R.string.cmgame_sdk_fail_no_network;
        public static final int cmgame_sdk_format_online_num = R.string.cmgame_sdk_format_online_num;
        public static final int cmgame_sdk_item_logged = R.string.cmgame_sdk_item_logged;
        public static final int cmgame_sdk_item_login = R.string.cmgame_sdk_item_login;
        public static final int cmgame_sdk_label_game_recommend = R.string.cmgame_sdk_label_game_recommend;
    }

    public static class StyleRes {
        public static final int cmgamesdk_dialog = R.style.cmgamesdk_dialog;
    }

    public static class id extends IdRes {
    }

    public static class layout extends LayoutIds {
    }

    public static class StringIds extends StringRes {
    }
}
