/*
 * Shows image paths or URLs from the launching intent as full-screen swipeable pages, each loaded
 * by Glide into a zoomable PhotoView. initView builds the pager and its adapter. initData then
 * refills the shared photoEntities list from the intent and tells the adapter to refresh, and the
 * adapter reads that same list for its page count and contents. A new intent sent to a running
 * instance reloads the list the same way. Tapping a photo, or the close icon, finishes the
 * activity.
 */
package com.valvatro.base.widget.photoview;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valvatro.base.R;
import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseActivity;
import com.valvatro.base.mvp.DefaultContacts;
import com.valvatro.base.mvp.DefaultPresenter;
import com.valvatro.base.utils.ToastUtils;

import java.util.ArrayList;

public class PhotoActivity extends BaseActivity<DefaultPresenter> implements DefaultContacts.View, View.OnLongClickListener, View.OnClickListener {

    /**
     * Intent extra key: the caller puts an ArrayList<String> of image locations under it, and each
     * one is handed to Glide as is.
     */
    public static final String PHOTO_SHOW = "photo_show";
    private HackyViewPager viewPager;

    /**
     * Backing list for the adapter. It is cleared and refilled in place rather than replaced, so
     * the adapter always reads the current contents.
     */
    private ArrayList<String> photoEntities = new ArrayList<>();
    private ImageView ivFinish;
    private ImageView more;

    private SamplePagerAdapter samplePagerAdapter;

    @Override
    protected void initView() {
        initBlackImmersionBar();
        viewPager = findViewById(R.id.view_pager);
        ivFinish = findViewById(R.id.iv_finish);
        more = findViewById(R.id.more);
        samplePagerAdapter = new SamplePagerAdapter();
        viewPager.setAdapter(samplePagerAdapter);
        hideTitle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent in initData return the new photo list
        // instead of the one from the first launch.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        photoEntities.clear();
        ArrayList<String> photos = getIntent().getStringArrayListExtra(PHOTO_SHOW);
        if (photos != null) {
            photoEntities.addAll(photos);
        }
        // A missing or empty extra leaves the list empty, so the screen shows a toast and closes
        // before any page is built.
        if (photoEntities.size() == 0) {
            ToastUtils.showToast(this, "图片路径错误");
            finish();
            return;
        }
        // Relies on initView having created the adapter. Without this call the pager would keep
        // its old page count after a reload.
        samplePagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter.init(this);
    }

    @Override
    protected int setLayoutResourcesId() {
        return R.layout.activity_preview_photo;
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

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoEntities.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnLongClickListener(PhotoActivity.this);
            photoView.setOnClickListener(PhotoActivity.this);
            Glide.with(PhotoActivity.this)
                    .load(photoEntities.get(position))
                    .into(photoView);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem removes it directly.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
