package com.alnoro.wrenda.commonlibrary.retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Result of one server request, delivered on the main thread: onSuccess or onFailure, then
 * onFinish. As an Observer, each item is a success, an error a failure, and the end the finish.
 */
public abstract class ApiCallback<T> implements Observer<T> {

    public abstract void onSuccess(T data);

    public void onFailure(String msg) {
    }

    public void onFinish() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(String.valueOf(e.getMessage()));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
