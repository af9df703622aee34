/*
 * Builds a centred vertical column in code, an image over a text line, for lists to show when they
 * have no rows. The text stays hidden unless a non-empty text is given, so an image-only view
 * leaves no gap under the image.
 */
package com.valvatro.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a list shows when it has no rows: an image with an optional line of text under it.
 */
public class BaseEmptyView extends LinearLayout {
    private final ImageView ivImg;
    private final TextView tvText;

    public BaseEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ivImg = new ImageView(context);
        tvText = new TextView(context);
        tvText.setGravity(Gravity.CENTER);
        // Hidden with GONE rather than INVISIBLE, so an image-only view takes no space for the
        // text.
        tvText.setVisibility(GONE);
        addView(ivImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tvText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public BaseEmptyView(Context context, int img, String text) {
        this(context);
        setImg(img);
        // Null or "" both leave the text hidden; only a real string shows it.
        if (!TextUtils.isEmpty(text)) {
            tvText.setText(text);
            tvText.setVisibility(VISIBLE);
        }
    }

    /**
     * Can swap the image after construction, for example when a list's empty state changes reason.
     */
    public void setImg(int img) {
        ivImg.setImageResource(img);
    }
}
