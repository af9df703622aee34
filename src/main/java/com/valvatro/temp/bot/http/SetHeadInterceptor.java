package com.valvatro.temp.bot.http;

import android.text.TextUtils;

import com.valvatro.temp.bot.MyApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the token that saveTempDevice handed out for the current device in the "token" header.
 */
public class SetHeadInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = MyApplication.getInstance().getCurrentToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        return chain.proceed(builder.build());
    }
}
