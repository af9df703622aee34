/*
 * Builds one shared Retrofit client on OkHttp with Gson conversion and RxJava 2 call adapters, and
 * hands out the ApiService proxy made from it. The holder class creates the manager on the first
 * getApiService call, so every caller shares the same client, timeouts and interceptors.
 */
package com.valvatro.temp.bot.http;

import com.valvatro.base.utils.LogBox;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * api 请求管理类
 *
 */
public class ApiManager {

    /****
     * api 网络请求管理类
     *  okhttp + retrofit + Rxjava相结合
     */

    private final Retrofit retrofit;
    private final ApiService service;

    /**
     * Private so that the only instance is the one SingletonHolder creates.
     */
    private ApiManager(){
        //显示日志
        HttpLoggingInterceptor interceptor=new HttpLoggingInterceptor(message -> LogBox.i("Http:"+message));
        // BODY level prints headers and full request and response bodies through LogBox.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Both timeouts are 30000 ms, which is 30 seconds. Interceptors run in the order they are
        // added, so any changes SetHeadInterceptor makes are already in the request when the
        // logging interceptor prints it.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(ApiService.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(ApiService.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new SetHeadInterceptor())
                .addInterceptor(interceptor)
                .build();

        retrofit=new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // The system property api.base.url points the app at another server.
                .baseUrl(System.getProperty("api.base.url", ApiService.BASE_URL))
                .build();

        // Retrofit turns the ApiService annotations into HTTP calls on this client.
        service = retrofit.create(ApiService.class);
    }

    //单例模式
    private static class SingletonHolder{
        /**
         * The JVM initialises this holder once, on first access, so creation is lazy and happens
         * at most once even with concurrent callers.
         */
        private static final ApiManager INSTANCE = new ApiManager();
    }

    /***
     * 获取对应的service
     */
    public static ApiService getApiService(){
        return SingletonHolder.INSTANCE.service;
    }

    private static String getUserAgent() {
        String userAgent=System.getProperty("http.agent");
        StringBuffer stringBuffer=new StringBuffer();
        for (int i=0,length=userAgent.length();i<length;i++){
            char c = userAgent.charAt(i);
            if (c<=31||c>=127){
                stringBuffer.append(String.format("\\u%04x",(int)c));
            }else {
                stringBuffer.append(c);
            }
        }
        return stringBuffer.toString();
    }
}
