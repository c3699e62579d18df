package com.galrato.logsdk.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求结果回调：onNext 交给 onResult，onError 交给 onFailure
 */
public abstract class RxDefaultObserver implements Observer<Object> {
    /**
     * The Disposable is not kept, so this observer cannot cancel the request.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object value) {
        onResult(value);
    }

    @Override
    public void onError(Throwable e) {
        // Only the message is passed on, and it may be null. The throwable itself is dropped.
        onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    public abstract void onResult(Object value);

    public abstract void onFailure(String errorMsg);
}
