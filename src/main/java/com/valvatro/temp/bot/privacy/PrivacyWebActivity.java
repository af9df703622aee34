/*
 * Screen that shows the privacy policy from a fixed web address in a WebView, with JavaScript,
 * zoom and caching turned on. The title bar is hidden, and the back button closes the screen.
 */
package com.valvatro.temp.bot.privacy;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseActivity;
import com.valvatro.base.mvp.DefaultContacts;
import com.valvatro.base.mvp.DefaultPresenter;
import com.valvatro.temp.bot.R;

public class PrivacyWebActivity extends BaseActivity<DefaultPresenter> implements DefaultContacts.View {
    private WebView webView;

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
        hideTitle();
        initBlackImmersionBar();
        webView = findViewById(R.id.web);
        // Returning false makes the WebView load followed links itself, instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, so an updated page
        // may not appear while a copy is cached. Wide viewport, a single-column layout and a 12
        // default font size shape how the page fits the screen.
        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //支持自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用缓存
        webSettings.setAppCacheEnabled(true);
        //缓存模式：优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //是否支持缩放
        webSettings.setSupportZoom(true);
        //是否使用自适应
        webSettings.setUseWideViewPort(true);
        // 调整窗口加载方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //是否显示缩放控件
        webSettings.setDisplayZoomControls(true);
        //设置显示字体大小
        webSettings.setDefaultFontSize(12);
        //加载地址
        webView.loadUrl("https://mobile.service.example/privacy");
    }

    @Override
    protected void initEvent() {
        // Back only finishes the activity and keeps no page history.
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void initPresenter() {
        // Binds the base activity's presenter to this view, as PrivacyActivity does.
        mPresenter.init(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected int setLayoutResourcesId() {
        // The layout must contain the ids web and btn_back, which this screen looks up.
        return R.layout.activity_privacy_web;
    }
}
