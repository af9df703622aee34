package com.valvatro.temp.bot.http;

/**
 * The service's answer: code 200 with data, or another code with msg.
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
