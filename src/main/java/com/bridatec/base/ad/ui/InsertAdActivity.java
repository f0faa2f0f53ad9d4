/*
 * Activity that asks AdLoader to show the insert ad and acts as that ad's listener. A skip, a
 * time-over or an error each publish one result to InsertAdLauncher's subject, complete it and
 * close the activity. Show and click events change nothing.
 */
package com.bridatec.base.ad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridatec.base.ad.listener.InsertAdListener;
import com.bridatec.base.ad.manager.AdLoader;
import com.bridatec.base.ad.manager.InsertAdLauncher;
import com.bridatec.pintu.LsApplication;

import rx.subjects.PublishSubject;

/** Shows an insert ad and hands how it ended ("skip", "time_over" or "error") to InsertAdLauncher's subject. */
public class InsertAdActivity extends Activity implements InsertAdListener {
    private static final String EXTRA_PLACE_ID = "place_id";

    /** The ad type and source are the caller's; there is one kind of insert ad here. */
    public static void startInserAd(String placeId, String adType, String source) {
        // Only the place id travels in the intent; NEW_TASK is needed because the start uses the
        // application context.
        Context context = LsApplication.getInstance();
        context.startActivity(new Intent(context, InsertAdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_PLACE_ID, placeId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If AdLoader holds no insert ad, it loads one first. The activity stays open until one of
        // the ending callbacks arrives.
        AdLoader.getInstance().showInsertAd(this, getIntent().getStringExtra(EXTRA_PLACE_ID), this);
    }

    /**
     * Sends one value and then completes, so a subscriber sees exactly one result from this screen
     * before the stream ends.
     */
    private void finishWith(String result) {
        PublishSubject<String> subject = InsertAdLauncher.getInstance().getSubject();
        subject.onNext(result);
        subject.onCompleted();
        finish();
    }

    @Override
    public boolean isAdReady() {
        return AdLoader.getInstance().isInsertAdLoaded();
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdTimeOver() {
        finishWith("time_over");
    }

    @Override
    public void onError(int code, String msg) {
        finishWith("error");
    }

    @Override
    public void onAdSkip() {
        finishWith("skip");
    }
}
