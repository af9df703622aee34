package com.valvatro.base.utils;

import android.app.Activity;
import android.view.View;

import com.valvatro.base.R;

/**
 * Finds the title bar of activity_base in a screen's view tree.
 */
public class TitleUtil {
    private final View mToolbar;

    public TitleUtil(Activity activity, View rootView) {
        mToolbar = rootView.findViewById(R.id.title_layout);
    }

    public View getmToolbar() {
        return mToolbar;
    }
}
