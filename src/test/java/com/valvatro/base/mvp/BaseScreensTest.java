/*
 * Robolectric tests of the base screen parts, run through screens of the app. They open the photo
 * viewer from a screen and directly with a list of paths, toggle the title bar, show toasts, close
 * screens with back and the title's left button, and show and dismiss a BaseDialog. Resolution's
 * pixel conversions are also checked against the display metrics.
 */
package com.valvatro.base.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvatro.base.utils.Resolution;
import com.valvatro.base.widget.photoview.PhotoActivity;
import com.valvatro.base.widget.photoview.PhotoView;
import com.valvatro.temp.bot.AppTest;
import com.valvatro.temp.bot.R;
import com.valvatro.temp.bot.privacy.PrivacyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The base screen parts and the photo viewer.
 */
public class BaseScreensTest extends AppTest {

    @Test
    public void showPhotoOpensAPagerThatClosesOnTap() {
        // showPhoto starts PhotoActivity; next opens the intent it started and checks the screen
        // type, giving a pager with one page.
        PrivacyActivity from = launch(PrivacyActivity.class, null);
        from.showPhoto("/sdcard/a.png");
        PhotoActivity one = next(from, PhotoActivity.class);
        assertEquals(1, ((ViewPager) one.findViewById(R.id.view_pager)).getAdapter().getCount());

        // A direct launch with two paths under PHOTO_SHOW gives a two-page pager.
        Intent two = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putStringArrayListExtra(PhotoActivity.PHOTO_SHOW, new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png")));
        PhotoActivity photos = launch(PhotoActivity.class, two);
        ViewPager pager = photos.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Pages are PhotoViews, and tapping one closes the whole viewer, as does the iv_finish
        // button on the first viewer.
        View page = pager.getChildAt(0);
        assertTrue(page instanceof PhotoView);
        page.performClick();
        assertTrue(photos.isFinishing());
        one.findViewById(R.id.iv_finish).performClick();
        assertTrue(one.isFinishing());

        // With no path list the viewer shows an error toast and finishes at once.
        PhotoActivity none = launch(PhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class));
        assertEquals("图片路径错误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void titleBarBackAndToasts() {
        PrivacyActivity screen = launch(PrivacyActivity.class, null);
        View title = screen.findViewById(R.id.title_layout);
        // The title bar starts hidden; setTitle shows it with the given text and hideTitle hides
        // it again.
        assertEquals(View.GONE, title.getVisibility());
        screen.setTitle("标题");
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("标题", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        screen.hideTitle();
        assertEquals(View.GONE, title.getVisibility());

        // An empty message shows no toast at all, so the count stays 0.
        screen.showToast("");
        assertEquals(0, ShadowToast.shownToastCount());
        screen.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // Back on the newer screen finishes only that screen; the older one closes only through
        // the title bar's left button.
        PrivacyActivity top = launch(PrivacyActivity.class, null);
        top.onBackPressed();
        assertTrue(top.isFinishing());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void baseDialogShowsCentredAndResolutionScales() {
        Activity activity = launch(PrivacyActivity.class, null);
        // An anonymous BaseDialog with empty hooks and the splash layout; the asserts show it is
        // already showing, centred, after construction.
        BaseDialog dialog = new BaseDialog(activity, "msg") {
            @Override
            protected void initView() {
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
        };
        assertTrue(dialog.dialog.isShowing());
        assertEquals(Gravity.CENTER, dialog.dialog.getWindow().getAttributes().gravity);
        dialog.dismissDialog();
        assertFalse(dialog.dialog.isShowing());
        dialog.showDialog();
        assertTrue(dialog.dialog.isShowing());

        float density = activity.getResources().getDisplayMetrics().density;
        // dp2px rounds to the nearest pixel: at density 1.5, 10dp gives 10 * 1.5 + 0.5 = 15.5, cut
        // to 15.
        assertEquals((int) (10 * density + 0.5f), Resolution.getInstance().dp2px(10));
        // A width of 640 maps to the full screen width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Resolution.getRateWidth(640));
    }
}
