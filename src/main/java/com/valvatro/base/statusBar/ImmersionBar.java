package com.valvatro.base.statusBar;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The app's status and navigation bar settings, handed on to com.gyf.immersionbar, which has no
 * destroy() of its own on an instance.
 */
public class ImmersionBar {
    private final com.gyf.immersionbar.ImmersionBar bar;
    private final Fragment fragment;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar bar, Fragment fragment) {
        this.bar = bar;
        this.fragment = fragment;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity), null);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(fragment), fragment);
    }

    public ImmersionBar statusBarAlpha(float alpha) {
        bar.statusBarAlpha(alpha);
        return this;
    }

    public ImmersionBar navigationBarAlpha(float alpha) {
        bar.navigationBarAlpha(alpha);
        return this;
    }

    public ImmersionBar navigationBarColor(int colorId) {
        bar.navigationBarColor(colorId);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        bar.statusBarDarkFont(darkFont, alpha);
        return this;
    }

    public ImmersionBar titleBar(View view) {
        bar.titleBar(view);
        return this;
    }

    public void init() {
        bar.init();
    }

    /**
     * A fragment's bar is released here; an activity's goes with the activity.
     */
    public void destroy() {
        if (fragment != null) {
            com.gyf.immersionbar.ImmersionBar.destroy(fragment);
        }
    }
}
