/*
 * Singleton that starts InsertAdActivity and returns an Observable backed by a PublishSubject. The
 * subject is a shared field that each launch replaces, and getSubject hands out the current one. A
 * zero delay in InsertAdController starts the activity at once; any other delay waits that many
 * seconds first.
 */
package com.bridatec.base.ad.manager;

import android.os.Handler;

import com.bridatec.base.ad.ui.InsertAdActivity;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class InsertAdLauncher {

    private static InsertAdLauncher instance;

    public static InsertAdLauncher getInstance(){
        if(instance==null){
            instance = new InsertAdLauncher();
        }
        return instance;
    }

    private PublishSubject<String> subject;

    /**
     * Nothing runs until subscription; each subscription creates a new subject and launches the
     * activity again, so an earlier observer's subject is no longer the one getSubject returns.
     */
    public Observable<String> showInsertAd(final String placeId, final String adType, final String source) {
        if(InsertAdController.getInstance().getDelaySeconds() == 0) {
            return Observable.just("")
                    .flatMap(new Func1<String, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(String s) {
                            subject = PublishSubject.create();
                            InsertAdActivity.startInserAd(placeId, adType, source);
                            return subject;
                        }
                    });
        } else {
            return Observable.just("")
                    .flatMap(new Func1<String, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(String s) {
                            subject = PublishSubject.create();
                            // Posted on the subscribing thread's Looper after InsertAdController's
                            // delay in seconds.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InsertAdActivity.startInserAd(placeId, adType, source);
                                }
                            }, InsertAdController.getInstance().getDelaySeconds() * 1000);
                            return subject;
                        }
                    });
        }
    }

    /**
     * Creates a subject if no launch has happened yet.
     */
    public PublishSubject<String> getSubject() {
        if(subject==null){
            subject = PublishSubject.create();
        }
        return subject;
    }
}
