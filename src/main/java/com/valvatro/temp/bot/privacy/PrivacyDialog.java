/*
 * Shows a consent dialog that cannot be dismissed by back press or outside touch. In its text the
 * first and last 《…》 titles become links, one to the service agreement screen and one to the web
 * privacy page. Agree calls the callback and then closes the dialog, while cancel calls
 * ActivityManager's AppExit.
 */
package com.valvatro.temp.bot.privacy;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valvatro.base.manager.ActivityManager;
import com.valvatro.temp.bot.R;

public class PrivacyDialog extends DialogFragment {

    /**
     * Called on agree, if set.
     */
    private AgreePrivacyCallback agreePrivacyCallback;

    /**
     * The callback is given only through this constructor.
     */
    public PrivacyDialog(AgreePrivacyCallback privacyCallback) {
        this.agreePrivacyCallback = privacyCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                //设置dialog的宽度为当前手机屏幕的90%
                attributes.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                window.setAttributes(attributes);
            }
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With this off, the user must choose agree or cancel.
            setCancelable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_layout, container, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The link ranges are found in the text that the layout already holds.
        String privacyStr = tvContent.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(privacyStr);
        //设置《服务协议》点击事件
        int firstStart = privacyStr.indexOf("《");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.button_bg));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                // Type 1 makes PrivacyActivity show the service agreement.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }, firstStart, firstStart + 6, 0);

        //设置《隐私协议》点击事件
        int lastStart = privacyStr.lastIndexOf("《");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.button_bg));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {

                // Unlike the first link, this one opens the web page and passes no type extra.
                Intent intent = new Intent(getActivity(), PrivacyWebActivity.class);
                startActivity(intent);
            }
        }, lastStart, lastStart + 6, 0);
        // This replaces the scrolling method set earlier. LinkMovementMethod is needed for the
        // spans to get clicks, and it also scrolls.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // SPANNABLE keeps the clickable spans attached to the text.
        tvContent.setText(builder, TextView.BufferType.SPANNABLE);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            ActivityManager.getInstance().AppExit(getActivity());
        });
        view.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            if (agreePrivacyCallback != null) {
                agreePrivacyCallback.onAgree();
            }
            // The dialog closes only after the callback has run.
            dismiss();
        });
        return view;
    }

    /**
     * Lets the host continue once the user accepts.
     */
    public interface AgreePrivacyCallback{
        void onAgree();
    }
}
