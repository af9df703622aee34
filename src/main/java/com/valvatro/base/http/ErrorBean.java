/*
 * Holds an error result as an integer code and a message, both set in the constructor and readable
 * or replaceable through accessors.
 */
package com.valvatro.base.http;

public class ErrorBean {

    private int Code;
    private String msg;

    public ErrorBean(int Code, String msg) {
        this.Code = Code;
        this.msg = msg;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
