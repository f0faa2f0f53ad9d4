/*
 * Adds nothing to SubscribeRecommendView. It has the same row of known games, the same cells and
 * the same start listener.
 */
package com.cmcm.cmgame;

import android.content.Context;

/**
 * The recommendations the exit dialog shows for report source 2: the same row as
 * SubscribeRecommendView; the dialog tells the two apart only in its reports.
 */
public class NormalRecommendView extends SubscribeRecommendView {
    public NormalRecommendView(Context context) {
        super(context);
    }
}
