package com.valvatro.base.http;

import io.reactivex.disposables.Disposable;

/**
 * What a request reports back to its screen: progress shown and dismissed, and its subscription,
 * to be disposed when the screen stops or is destroyed.
 */
public interface IHttpReact {
    void showProgress(String msg);

    void dismissProgress();

    void addRxStop(Disposable disposable);

    void addRxDestroy(Disposable disposable);
}
