/*
 * Entry screen that routes to the main screen, first showing a privacy dialog when the stored flag
 * says consent is still needed. Only the callback given to that dialog clears the flag, opens the
 * main screen and closes this one. Without the flag, the main screen opens at once. Finishing
 * keeps the splash screen out of the back stack.
 */
package com.valvatro.temp.bot;

import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseActivity;
import com.valvatro.base.mvp.DefaultContacts;
import com.valvatro.base.mvp.DefaultPresenter;
import com.valvatro.temp.bot.privacy.PrivacyDialog;

public class SplashActivity extends BaseActivity<DefaultPresenter> implements DefaultContacts.View {


    @Override
    protected void initView() {
        hideTitle();

        if (Utils.isShowPrivacy()) {
            PrivacyDialog privacyDialog = new PrivacyDialog(() -> {
                Utils.changeShowPrivacy(false);
                startActivity(MainActivity.class);
                finish();
            });
            privacyDialog.show(getSupportFragmentManager(),"show");
        } else {
            startActivity(MainActivity.class);
            finish();
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter.init(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int setLayoutResourcesId() {
        return R.layout.activity_splash;
    }

    @Override
    public void showErrorMsg(ErrorBean error) {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }
}
