package com.valvatro.base.mvp;

import com.valvatro.base.http.IHttpReact;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the view and the requests started for it. Requests added with addRxStop are disposed when
 * the screen stops, those added with addRxDestroy when it is destroyed.
 */
public class BasePresenter<V extends BaseView> implements IHttpReact {
    public V mView;
    private final CompositeDisposable stopDisposables = new CompositeDisposable();
    private final CompositeDisposable destroyDisposables = new CompositeDisposable();

    public void init(V view) {
        this.mView = view;
    }

    public void onStart() {
    }

    public void onStop() {
        stopDisposables.clear();
    }

    public void onDestroy() {
        stopDisposables.clear();
        destroyDisposables.clear();
    }

    @Override
    public void showProgress(String msg) {
        if (mView != null) {
            mView.showLoading(msg);
        }
    }

    @Override
    public void dismissProgress() {
        if (mView != null) {
            mView.stopLoading();
        }
    }

    @Override
    public void addRxStop(Disposable disposable) {
        stopDisposables.add(disposable);
    }

    @Override
    public void addRxDestroy(Disposable disposable) {
        destroyDisposables.add(disposable);
    }
}
