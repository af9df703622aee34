/*
 * Presenter for screens whose contract adds nothing to BaseView.
 */
package com.valvatro.base.mvp;

public class DefaultPresenter extends BasePresenter<DefaultContacts.View> {
}
