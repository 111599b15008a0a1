package com.alnoro.wrenda.commonlibrary.retrofit;

/**
 * Result of one server request, delivered on the main thread: onSuccess or onFailure, then
 * onFinish.
 */
public abstract class ApiCallback<T> {

    public abstract void onSuccess(T data);

    public void onFailure(String msg) {
    }

    public void onFinish() {
    }
}
