/*
 * setProgress shows the view and redraws it, and onDraw covers the top of the view in proportion
 * to the progress left. hideLoading hides the view again; isLoading tells whether progress has
 * arrived since the last hide.
 */
package com.cmcm.cmgame.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dark mask over a game icon while its first packet loads; the part still to load stays
 * covered. Hidden until progress arrives.
 */
public class MaskLoadingView extends View {

    private final Paint paint = new Paint();
    private int progress;
    private boolean loading;

    public MaskLoadingView(Context context) {
        this(context, null);
    }

    public MaskLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB with a 0x99 alpha over black, so the icon shows through, dimmed.
        paint.setColor(0x99000000);
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    /** 0 to 100. */
    public void setProgress(int progress) {
        this.progress = progress;
        loading = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hideLoading() {
        loading = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The covered height is the view's height times the share left. At progress 30 on a 200 px
        // view, 200 * 70 / 100f covers the top 140 px; progress 100 draws nothing.
        canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, paint);
    }
}
