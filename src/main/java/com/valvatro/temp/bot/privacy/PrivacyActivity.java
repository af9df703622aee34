/*
 * Screen that shows one legal text chosen by the "type" extra: 1 for the service agreement, 2 for
 * the privacy policy. The title bar is hidden, and the back button closes the screen.
 */
package com.valvatro.temp.bot.privacy;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseActivity;
import com.valvatro.base.mvp.DefaultContacts;
import com.valvatro.base.mvp.DefaultPresenter;
import com.valvatro.temp.bot.R;

public class PrivacyActivity extends BaseActivity<DefaultPresenter> implements DefaultContacts.View {
    private TextView tvTitle;
    private TextView tvContent;

    /**
     * These view callbacks are left empty because the screen makes no requests.
     */
    @Override
    public void showErrorMsg(ErrorBean errorBean) {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    protected void initView() {
        initBlackImmersionBar();
        hideTitle();
        tvTitle = findViewById(R.id.tv_title_1);
        tvContent = findViewById(R.id.tv_content);
        // Lets long agreement text scroll inside the TextView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Missing extras give 0, which matches neither branch, so the layout's own title and text
        // stay.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            tvTitle.setText("服务协议");
            tvContent.setText(getString(R.string.service_agreement));
        } else if (type == 2) {
            tvTitle.setText("隐私政策");
            tvContent.setText(getString(R.string.privacy_policy));
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void initPresenter() {
        // The base activity supplies mPresenter, and it is bound to this view here.
        mPresenter.init(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected int setLayoutResourcesId() {
        return R.layout.activity_privacy;
    }
}
