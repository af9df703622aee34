/*
 * Base screen for MVP activities. onCreate registers the activity with ActivityManager, locks
 * portrait, installs a shared frame with a title bar and places the subclass layout inside it. It
 * then creates the presenter, sets up the status bar and calls the subclass hooks in a fixed
 * order. Lifecycle callbacks pass start, stop and destroy on to the presenter. The class also adds
 * helpers for titles, launching activities, toasts, full-size photos and optional EventBus
 * registration.
 */
package com.valvatro.base.mvp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.valvatro.base.R;
import com.valvatro.base.listener.PermissionsListener;
import com.valvatro.base.manager.ActivityManager;
import com.valvatro.base.statusBar.ImmersionBar;
import com.valvatro.base.statusBar.StatusBarUtil;
import com.valvatro.base.utils.KeyBoardUtil;
import com.valvatro.base.utils.TUtil;
import com.valvatro.base.utils.TitleUtil;
import com.valvatro.base.utils.ToastUtils;
import com.valvatro.base.widget.photoview.PhotoActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {
    /**
     * Points to this same instance and is assigned at the start of onCreate, so subclasses can
     * pass it wherever an activity is needed.
     */
    public BaseActivity mActivity;
    public T mPresenter;

    protected View mTitleLayout;
    protected TextView tvTitle;
    protected View mBtnLeft;
    protected TitleUtil mTitle;
    protected ProgressDialog progressDialog;

    private ViewFlipper mContentView;
    private PermissionsListener mListener;
    /**
     * Created by whichever status bar method runs first, reused after that, and released in
     * onDestroy.
     */
    ImmersionBar mImmersionBar = null;

    /**
     * Records whether setOpenEventBus registered this activity, so onDestroy unregisters only in
     * that case.
     */
    private boolean openEventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ActivityManager.getInstance().pushActivity(this);
        // Failures while setting the orientation or the keyboard mode are swallowed, so the rest
        // of onCreate still runs.
        try {
            //竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //隐藏软键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }
        // The shared frame must be set before initTitleLayout, which looks up its title views and
        // content container.
        setContentView(R.layout.activity_base);
        initTitleLayout();
        // Built after setContentView, so the decor view already holds the title layout;
        // initBlackImmersionBar and initImmersionBar read its toolbar.
        mTitle = new TitleUtil(this, getWindow().getDecorView());
        // The presenter is assigned before initPresenter and the other hooks run, so all of them
        // can use mPresenter.
        mPresenter = TUtil.getT(this, 0);
        progressDialog = new ProgressDialog(this);
        initStatusBar();
        initPresenter();
        initView();
        initData();
        initEvent();
    }

    /**
     * Hooks called once from onCreate in this order: initPresenter, initView, initData, initEvent.
     */
    protected abstract void initPresenter();
    protected abstract void initView();
    protected abstract void initData();
    protected abstract void initEvent();
    /**
     * Called while super.onCreate is running, before the subclass's own onCreate body, so it must
     * return a layout id without relying on state set there.
     */
    protected abstract int setLayoutResourcesId();

    private void initTitleLayout(){
        mTitleLayout = findViewById(R.id.title_layout);
        mBtnLeft = findViewById(R.id.btn_left);
        tvTitle = findViewById(R.id.tv_title);
        mContentView = findViewById(R.id.layout_container);
        // The subclass layout is inflated without a parent and then added as a child of the
        // layout_container flipper.
        View view = LayoutInflater.from(this).inflate(setLayoutResourcesId(), null);
        mContentView.addView(view);
    }

    public void onHeadLeftButtonClick(View v) {
        finish();
    }

    /**
     * Also shows the title bar again if hideTitle had hidden it, so setting a title leaves the bar
     * visible whenever the layout exists.
     */
    protected void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (mTitleLayout != null && mTitleLayout.getVisibility() == View.GONE) {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideTitle() {
        if (mTitleLayout != null && mTitleLayout.getVisibility() == View.VISIBLE) {
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    public void startActivity(Class<?> pClass) {
        startActivity(pClass, null);
    }

    public void startActivityForResult(Class<?> pClass, int requestCode) {
        startActivityForResult(pClass, null, requestCode);
    }

    /**
     * With a null bundle the intent is sent with no extras.
     */
    public void startActivityForResult(Class<?> pClass, Bundle b, int
            requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startActivity(Class<?> pClass, Bundle b) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivity(intent);
    }
    /**
     * Runs from onCreate: sets the status bar colour, then starts the shared ImmersionBar with its
     * default settings.
     */
    private void initStatusBar() {
        StatusBarUtil.setStatusBarColor(this, R.color.duck_black);
        if(mImmersionBar==null){
            mImmersionBar  = ImmersionBar.with(this);
        }
        mImmersionBar.init();
    }
    /**
     * Acts only above KitKat. It makes both bars fully transparent, gives the navigation bar a
     * white colour, asks for a dark status bar font and passes the toolbar from mTitle as the
     * title bar, so it must be called after onCreate.
     */
    public void initBlackImmersionBar(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if(mImmersionBar==null){
                mImmersionBar  = ImmersionBar.with(this);
            }
            mImmersionBar.statusBarAlpha(0f)
                    .navigationBarAlpha(0f)
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(true, 0.2f)
                    .titleBar(mTitle.getmToolbar())
                    .init();
        }
    }
    /**
     * Same as initBlackImmersionBar, but without asking for a dark status bar font.
     */
    public void initImmersionBar(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if(mImmersionBar==null){
                mImmersionBar  = ImmersionBar.with(this);
            }
            mImmersionBar.statusBarAlpha(0f)
                    .navigationBarAlpha(0f)
                    .navigationBarColor(R.color.white)
                    .titleBar(mTitle.getmToolbar())
                    .init();
        }
    }
    /**
     * Passing true registers this activity with the default EventBus at once, and the stored flag
     * makes onDestroy unregister it.
     */
    protected void setOpenEventBus(boolean openEventBus){
        this.openEventBus = openEventBus;
        if(openEventBus) EventBus.getDefault().register(this);
    }

    /**
     * On start and stop the presenter is notified before the framework callback, and on destroy
     * before super.onDestroy.
     */
    @Override
    protected void onStart() {
        if (mPresenter != null) {
            mPresenter.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard each time the activity pauses.
        KeyBoardUtil.hintKeyBoard(this);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if(mImmersionBar !=null){
            mImmersionBar.destroy();
        }
        super.onDestroy();
        // Unregistering happens after super.onDestroy, and only when setOpenEventBus(true) was
        // called.
        if(openEventBus)EventBus.getDefault().unregister(this);

    }

    @Override
    public void onBackPressed() {
        // Back does not call super; closing the screen is left to ActivityManager.popActivity.
        ActivityManager.getInstance().popActivity();
    }


    /**
     * Null or empty messages show nothing.
     */
    public void showToast(String msg){
        if(!TextUtils.isEmpty(msg)){
            ToastUtils.showToast(this,msg);
        }
    }


    /**
     * 显示大图
     */
    protected void showPhoto(String photoPath){
        // The single path is sent as a one-item list under PhotoActivity.PHOTO_SHOW.
        ArrayList<String> strings=new ArrayList<>();
        strings.add(photoPath);
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putStringArrayListExtra(PhotoActivity.PHOTO_SHOW,strings);
        startActivity(intent);
    }


}
