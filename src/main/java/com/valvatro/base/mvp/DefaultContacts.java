package com.valvatro.base.mvp;

/**
 * Contract for screens that make no requests of their own.
 */
public interface DefaultContacts {
    interface View extends BaseView {
    }
}
