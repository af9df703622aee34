/*
 * Adapts an Rx subscription on an HttpResult to two callbacks, onSuccess and onFailed. It shows
 * and hides the host's progress indicator and ties the subscription to the host's lifecycle.
 * Server codes and transport exceptions are both turned into ErrorBean values, so subclasses
 * handle one failure type.
 */
package com.valvatro.temp.bot.http;

import android.net.ParseException;

import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.http.IHttpReact;
import com.valvatro.base.utils.LogBox;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * T is the type of the data field inside HttpResult.
 */
public abstract class BaseObserver<T> implements Observer<HttpResult<T>> {

    private final IHttpReact mReact;
    /**
     * Chooses between registering the subscription for stop or for destroy. It stays false here,
     * so subscriptions are registered for destroy.
     */
    private boolean isAddInStop=false;

    /**
     * The progress call happens at construction, before subscribing, so mReact must be non-null
     * when isShowProgress is true.
     */
    public BaseObserver(IHttpReact mReact, boolean isShowProgress) {
        this.mReact = mReact;
        if (isShowProgress) {
            mReact.showProgress("正在加载...");
        }
    }

    public BaseObserver(IHttpReact mReact) {
        this(mReact, true);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // 当前rx添加对应的的事件
        if (isAddInStop) {
            mReact.addRxStop(d);
        } else {
            if (mReact != null) {
                // Registering the Disposable lets the host cancel the request when it is
                // destroyed.
                mReact.addRxDestroy(d);
            }
        }
    }

    @Override
    public void onNext(HttpResult<T> tResult) {
        if (mReact != null) {
            LogBox.i("------------++++++++++-----------------");
            // Progress is hidden before branching, so it goes away on success and on server errors
            // alike.
            mReact.dismissProgress();
        }

        LogBox.i("Code值："+tResult.getCode());

        // Only code 200 counts as success, and its data goes to onSuccess even if it is null.
        if (tResult.getCode() == 200) {
            onSuccess(tResult.getData());
        } else {
            // Code 2000 is dropped: neither onSuccess nor onFailed runs.
            if (tResult.getCode() == 2000) {
                return;
            }
            // Any other code goes to onFailed with the server's own code and message.
            onFailed(new ErrorBean(tResult.getCode(), tResult.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mReact != null) {

            mReact.dismissProgress();
        }
        String errorMsg;
        // Order matters: the timeout, connect, host and service exceptions are all IOExceptions
        // and must be tested before the IOException branch, or they would get its message. Likewise
        // JsonParseException is a RuntimeException, so the parse branch comes first.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // A 403 reply gets its own expiry message and code 403 and skips the generic mapping.
            if (httpException.code() == 403) {
                onFailed(new ErrorBean(403, "登录已过期，请重新登录！"));
                return;
            }
            errorMsg = "HTTP响应异常";
        } else if (e instanceof SocketTimeoutException){
            errorMsg = "服务器响应超时";
        } else if (e instanceof ConnectException) {
            errorMsg = "网络连接异常，请检查您的网络状态";
        } else if (e instanceof UnknownHostException){
            errorMsg = "请检查网络是否连接";
        }  else if (e instanceof UnknownServiceException) {
            errorMsg = "未知的服务器错误";
        } else if (e instanceof IOException){
            errorMsg = "没有网络，请检查网络连接";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            // Parse errors report the exception text itself, not a fixed message.
            errorMsg = e == null ? "解析出错" : e.toString();
        } else  if (e instanceof RuntimeException){
            errorMsg = "运行时错误";
        } else {
            errorMsg = "出现错误，请重试！";
        }
        // Every exception except a 403 reaches subclasses with code 1 and the chosen message.
        onFailed(new ErrorBean(1, errorMsg));

    }

    /**
     * Nothing to do here, because onNext and onError already hide progress.
     */
    @Override
    public void onComplete() {

    }
    protected abstract void onSuccess(T t);

    protected abstract void onFailed(ErrorBean errorBean);



}
