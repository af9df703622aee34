/*
 * Declares the server's POST endpoints, each taking a JSON body and returning an Observable of the
 * server's HttpResult envelope.
 */
package com.valvatro.temp.bot.http;

import com.valvatro.temp.bot.devices.SaveTempDevicesRequest;
import com.valvatro.temp.bot.devices.SaveTempRequest;
import com.valvatro.temp.bot.home.history.QueryDayCountRequest;
import com.valvatro.temp.bot.home.history.QueryDayCountResponse;
import com.valvatro.temp.bot.home.history.list.QueryDeviceDayListRequest;
import com.valvatro.temp.bot.home.history.list.QueryDeviceDayListResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * ApiManager builds the only implementation, and callers get it from getApiService.
 */
public interface ApiService {

    //网址
    String BASE_URL="https://service.example";
    /**
     * Milliseconds: ApiManager applies it with TimeUnit.MILLISECONDS to both read and connect
     * timeouts, giving 30 seconds.
     */
    int DEFAULT_TIMEOUT = 30000;

    /***
     * 保存温度与设备对应的关系
     */
    @POST("api/saveTempDevice")
    Observable<HttpResult<String>> saveTempDevice(
            @Body SaveTempDevicesRequest request);

    /***
     * 保存蓝牙上传的温度信息
     */
    @POST("api/saveTempBot")
    Observable<HttpResult<Object>> saveTempBot(
            @Body SaveTempRequest request);

    /**
     * 查询有多少天的温度历史
     */
    @POST("api/queryDeviceDayCount")
    Observable<HttpResult<QueryDayCountResponse>> queryDeviceDayCount(@Body QueryDayCountRequest request);

    /**
     * 查询有温度历史列表
     */
    @POST("api/queryDeviceDayList")
    Observable<HttpResult<QueryDeviceDayListResponse>> queryDeviceDayList(@Body QueryDeviceDayListRequest request);

}
