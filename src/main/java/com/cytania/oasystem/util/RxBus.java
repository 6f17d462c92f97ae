/*
 * Process-wide event bus: one subject receives posted events and is also handed out as the
 * observable that listeners subscribe to.
 */
package com.cytania.oasystem.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** Rx event bus: post(Object) reaches every subscriber of getObservable(). */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * SerializedSubject lets post be called from several threads at once; PublishSubject sends
     * each event only to subscribers present when it is posted, with no replay.
     */
    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return instance;
    }

    public Observable<Object> getObservable() {
        return subject;
    }

    public void post(Object event) {
        subject.onNext(event);
    }
}
