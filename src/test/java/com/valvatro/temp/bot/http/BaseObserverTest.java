/*
 * Drives an anonymous BaseObserver<String> whose onSuccess and onFailed only store their argument
 * in data and error, so each test feeds the observer something and then reads those two fields.
 * Replies are JSON that Gson turns into HttpResult<String> and passes to onNext, and exceptions go
 * to onError. The instance initializer binds the presenter to a RecordingView before it builds the
 * observer around that presenter. The tests then read the view's loading flag and drive the
 * presenter's lifecycle.
 */
package com.valvatro.temp.bot.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BasePresenter;
import com.valvatro.base.mvp.BaseView;
import com.valvatro.temp.bot.RecordingView;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * How BaseObserver turns the service's codes and the call's exceptions into callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {
    /**
     * data and error stay null until a callback sets them, so a null here means that callback was
     * not reached.
     */
    String data;
    ErrorBean error;
    RecordingView view = new RecordingView();
    BasePresenter<BaseView> presenter = new BasePresenter<>();
    BaseObserver<String> observer;

    {
        presenter.init(view);
        observer = new BaseObserver<String>(presenter) {
            @Override
            protected void onSuccess(String s) {
                data = s;
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
                error = errorBean;
            }
        };
    }

    /**
     * The TypeToken keeps the generic type, so the parsed data field reads as a String; the whole
     * reply arrives as one emission.
     */
    void answer(String json) {
        observer.onNext(new Gson().fromJson(json, new TypeToken<HttpResult<String>>() { }.getType()));
    }

    /**
     * Clearing error first means a null return shows that onError did not reach onFailed.
     */
    ErrorBean failWith(Throwable e) {
        error = null;
        observer.onError(e);
        return error;
    }

    /**
     * Builds an HTTP failure with this status and an empty plain-text body; Retrofit's
     * Response.error accepts only codes of 400 or more.
     */
    static HttpException httpError(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.get("text/plain"), "")));
    }

    @Test
    public void codesDecideTheCallback() {
        // Loading is already on before any reply, having been set while the presenter and observer
        // were built.
        assertTrue(view.loading);
        // Code 2000 reaches neither callback, yet it still turns loading off.
        answer("{\"code\":2000,\"data\":\"x\"}");
        assertNull(data);
        assertNull(error);
        assertFalse(view.loading);
        // Only code 200 passes the data on to onSuccess.
        answer("{\"code\":200,\"data\":\"token\"}");
        assertEquals("token", data);
        // A failure code reaches onFailed with the body's code and msg unchanged.
        answer("{\"code\":401,\"msg\":\"token无效\"}");
        assertEquals(401, error.getCode());
        assertEquals("token无效", error.getMsg());
    }

    @Test
    public void exceptionsMapToCodesAndMessages() {
        // A 403 keeps its status as the code and gets a fixed message of its own, while a 500 gets
        // the general HTTP message with code 1.
        assertEquals(403, failWith(httpError(403)).getCode());
        assertEquals("登录已过期，请重新登录！", error.getMsg());
        assertEquals("HTTP响应异常", failWith(httpError(500)).getMsg());
        assertEquals(1, error.getCode());
        // All four of these are IOExceptions, yet each one gets a message different from the one
        // for a plain IOException.
        assertEquals("服务器响应超时", failWith(new SocketTimeoutException()).getMsg());
        assertEquals("网络连接异常，请检查您的网络状态", failWith(new ConnectException()).getMsg());
        assertEquals("请检查网络是否连接", failWith(new UnknownHostException()).getMsg());
        assertEquals("未知的服务器错误", failWith(new UnknownServiceException()).getMsg());
        assertEquals("没有网络，请检查网络连接", failWith(new IOException()).getMsg());
        // Runtime exceptions get their own message, and anything else falls through to a general
        // message; the plain Exception carries code 1.
        assertEquals("运行时错误", failWith(new IllegalStateException()).getMsg());
        assertEquals("出现错误，请重试！", failWith(new Exception()).getMsg());
        assertEquals(1, error.getCode());
    }

    @Test
    public void subscriptionsEndWithTheScreen() {
        // onStop leaves the subscription running, and only onDestroy disposes it.
        Disposable subscription = Disposables.empty();
        observer.onSubscribe(subscription);
        presenter.onStop();
        assertFalse(subscription.isDisposed());
        presenter.onDestroy();
        assertTrue(subscription.isDisposed());
    }
}
