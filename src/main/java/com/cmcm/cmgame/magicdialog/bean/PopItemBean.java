/*
 * Plain data holder whose fields are only read, through getters that keep the fields' underscore
 * names.
 */
package com.cmcm.cmgame.magicdialog.bean;

/** One popup: its picture, its target and the rules the interceptors check. */
public class PopItemBean {
    /**
     * This is the value a scene lists in popups_ids to refer to this popup.
     */
    private String popups_id;
    private String picture_url;
    /** Opened through Navigator when the picture is clicked. */
    private String target;
    /** Most shows allowed. */
    private int frequency;
    /** Seconds between two shows. */
    private long interval;
    /** Shown only between these times, in seconds. */
    private long start_time;
    /**
     * Upper end of the window opened by start_time.
     */
    private long end_time;
    /** Not shown in the first days after the first launch. */
    private int new_user_days;
    /** Whether a clicked popup stays away. */
    private boolean clicked;

    public String getPopups_id() {
        return popups_id;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public String getTarget() {
        return target;
    }

    public int getFrequency() {
        return frequency;
    }

    public long getInterval() {
        return interval;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getNew_user_days() {
        return new_user_days;
    }

    public boolean isClicked() {
        return clicked;
    }
}
