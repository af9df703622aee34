/*
 * Scales view sizes, margins and paddings from a 640×1136 design layout to the real screen, and
 * converts between dp, sp and pixels. init() caches the screen size and densities in static
 * fields; every scaling helper reads those fields, so until init() runs with a non-null context
 * the ratios and densities are 0. Widths scale by screenW/640 and heights by screenH/1136,
 * independently, so the aspect ratio is kept only where a helper scales both sides by one ratio.
 */
package com.valvatro.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 屏幕适配、分辨率转换
 */
public class Resolution {
    /**
     * Lazily created by getInstance(); it holds no instance state, so every instance shares the
     * static screen values.
     */
    private static Resolution resolution;

    // 设计UI的基准分辨率
    public static float width = 640;
    public static float height = 1136;

    public static int screenW;  // 手机的宽（像素）
    public static int screenH;  // 手机的高（像素）
    /**
     * Copied from DisplayMetrics in init() and used by the dp and sp conversions.
     */
    public static float density;
    public static float scaledDensity;

    /**
     * Runs only while screenW or screenH is still 0, so later calls, even with another context or
     * after rotation, keep the first metrics.
     */
    public void init(Context context) {
        if (context != null && (screenW == 0 || screenH == 0)) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenW = dm.widthPixels;
            screenH = dm.heightPixels;
            density = dm.density;
            Log.i("xlc", "分辨率：" + screenW + "/" + screenH + "/" + density);
            scaledDensity = dm.scaledDensity;
        }
    }

    public static synchronized Resolution getInstance() {
        if (resolution == null)
            resolution = new Resolution();
        return resolution;
    }

    /**
     * An int divided by a float gives a float ratio, e.g. a 1080-pixel-wide screen gives 1080 /
     * 640 = 1.6875.
     */
    private static float getRateOfWidth() {
        return screenW / width;
    }

    private static float getRateOfHeight() {
        return screenH / height;
    }

    /**
     * FILL_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged; other values are scaled and
     * truncated, e.g. 100 on a 1080-wide screen gives (int)168.75 = 168.
     */
    public static int getRateWidth(int w) {
        if ((w != ViewGroup.LayoutParams.FILL_PARENT)
                && (w != ViewGroup.LayoutParams.WRAP_CONTENT))
            w = (int) (w * getRateOfWidth());
        return w;
    }

    public static int getRateHeight(int h) {
        if ((h != ViewGroup.LayoutParams.FILL_PARENT)
                && (h != ViewGroup.LayoutParams.WRAP_CONTENT))
            h = (int) (h * getRateOfHeight());
        return h;
    }

    /**
     * Writes into the view's current LayoutParams, which must be non-null; width and height use
     * separate ratios.
     */
    public void setViewParms(View view, int w, int h) {
        LayoutParams params = view.getLayoutParams();
        params.width = getRateWidth(w);
        params.height = getRateHeight(h);
        view.setLayoutParams(params);
    }

    /**
     * Only the width is scaled; h is stored as given.
     */
    public void setViewParms1(View view, int w, int h) {
        LayoutParams params = view.getLayoutParams();
        params.width = getRateWidth(w);
        params.height = h;
        view.setLayoutParams(params);
    }

    /**
     * Both sides get the smaller scaled value, e.g. 100×200 on 1080×1920 gives min(168, 338) = 168
     * for width and height; a passed-through FILL_PARENT or WRAP_CONTENT, being negative, wins the
     * min.
     */
    public void setViewParms2(View view, int w, int h) {
        LayoutParams params = view.getLayoutParams();
        // 获取比例差较小的那个 （最低要求保证全部显示）
        params.height = params.width = Math.min(getRateWidth(w), getRateHeight(h));
        view.setLayoutParams(params);
    }

    /**
     * 高度不做缩放，可传入 ViewGroup.LayoutParams.FILL_PARENT / ViewGroup.LayoutParams.WRAP_CONTENT
     */
    public void setViewHeight1(View view, int height) {
        LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * ViewGroup.LayoutParams.FILL_PARENT / ViewGroup.LayoutParams.WRAP_CONTENT 保持不变
     */
    public void setViewHeight(View view, int h) {
        LayoutParams params = view.getLayoutParams();
        params.height = getRateHeight(h);
        view.setLayoutParams(params);
    }

    /**
     * ViewGroup.LayoutParams.FILL_PARENT / ViewGroup.LayoutParams.WRAP_CONTENT 保持不变
     */
    public static void setViewWidth(View view, int w) {
        LayoutParams params = view.getLayoutParams();
        params.width = getRateWidth(w);
        view.setLayoutParams(params);
    }

    /**
     * 设置宽高相等（均按宽度比例缩放）
     */
    public void setCircle(View view, int len) {
        // Both sides use the width ratio, so the view stays square on any screen.
        LayoutParams params = view.getLayoutParams();
        params.width = getRateWidth(len);
        params.height = getRateWidth(len);
        view.setLayoutParams(params);
    }

    /**
     * 屏幕适配 - margin
     */
    public static void setViewMargin(View view, int w, int h, int r, int b) {
        // Left and right margins scale by width, top and bottom by height; LayoutParams of any
        // other class are left unchanged but still re-applied.
        LayoutParams params = view.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMargins(getRateWidth(w), getRateHeight(h), getRateWidth(r), getRateHeight(b));
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(getRateWidth(w), getRateHeight(h), getRateWidth(r), getRateHeight(b));
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).setMargins(getRateWidth(w), getRateHeight(h), getRateWidth(r), getRateHeight(b));
        }
        view.setLayoutParams(params);
    }

    /**
     * 屏幕适配 - padding
     */
    public void setViewPadding(View view, int w, int h, int r, int b) {
        view.setPadding(getRateWidth(w), getRateHeight(h), getRateWidth(r), getRateHeight(b));
    }

    /**
     * 屏幕适配
     */
    public void setViewMarginTop(View view, int h) {
        // A null view is ignored; h is applied unscaled and the left, right and bottom margins are
        // reset to 0.
        if (view != null) {
            LayoutParams params = view.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).setMargins(0, h, 0, 0);
            } else if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).setMargins(0, h, 0, 0);
            } else if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).setMargins(0, h, 0, 0);
            }
        }
    }

    /**
     * 屏幕适配
     */
    public void setViewMarginLeft(View view, int left) {
        if (view != null) {
            LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // Only RelativeLayout params are changed, with the other three margins set to 0
                // and left applied unscaled.
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).setMargins(left, 0, 0,
                            0);
                }
            }
        }
    }

    /**
     * 屏幕适配
     */
    public void setViewMarginRight(View view, int right) {
        if (view != null) {
            LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).setMargins(0, 0, right,
                            0);
                }
            }
        }
    }

    /**
     * dp转像素
     */
    public int dp2px(float dp) {
        // Adding 0.5 before truncation rounds positive results to nearest, e.g. 10 dp at density
        // 2.75 gives (int)28.0 = 28; before init() density is 0 and this returns 0.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 像素转dp
     */
    public int px2dp(float px) {
        return (int) (px / density + 0.5f);
    }

    /**
     * sp转像素
     */
    public int sp2px(float sp) {
        // Uses scaledDensity, which includes the user's font-size setting, instead of density.
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * 像素转sp
     */
    public int px2sp(float px) {
        return (int) (px / scaledDensity + 0.5f);
    }

    public void setCustomHeight(View view, int height) {
        LayoutParams params = view.getLayoutParams();
        params.height = getRateHeight(height);
        view.setLayoutParams(params);
    }

    /**
     * 返回手机分辨率宽
     */
    public int getDeviceWidth(Context context) {
        // Reads the metrics afresh on each call and does not update the cached screenW.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 返回手机分辨率高
     */
    public int getDeviceHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 返回图片等级
     */
    public int getEncodingSizeLevel() {
        return 7;
    }
}
