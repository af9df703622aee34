/*
 * Base for MVP dialog fragments. The view is inflated once and cached, the presenter is created
 * alongside it, and the subclass hooks run only on that first creation. Start, stop and destroy
 * are passed on to the presenter, and visibility hints become lazyLoad and fragmentInVisible
 * calls.
 */
package com.valvatro.base.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.valvatro.base.statusBar.ImmersionBar;
import com.valvatro.base.utils.TUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDialogFragment<T extends BasePresenter> extends DialogFragment {
	public T mPresenter;
	protected View mRootView;
	private boolean hasCreateView;
	private boolean isFragmentVisible;

    private boolean openEventBus;

	ImmersionBar mImmersionBar = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls, such as after onDestroyView, return the cached view and skip the hooks.
		if (mRootView == null) {
			mRootView = inflater.inflate(setLayoutResourcesId(), container, false);
			// Here initView runs before initPresenter, the reverse of the order in BaseActivity.
			mPresenter = TUtil.getT(this, 0);
			initView();
			initPresenter();
			initData();
			initEvent();
		}
		return mRootView;
	}

	protected abstract void initPresenter();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initEvent();
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mImmersionBar !=null){
			mImmersionBar.destroy();
		}
	}

	protected abstract int setLayoutResourcesId();

	@Override
	public void onDestroy() {
		// onStart, onStop and onDestroy call the presenter without a null check, so onCreateView
		// must have created it first.
		mPresenter.onDestroy();
		super.onDestroy();
        if(openEventBus)EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStart() {
		mPresenter.onStart();
		super.onStart();
	}

	@Override
	public void onStop() {
		mPresenter.onStop();
		super.onStop();
	}

    protected void setOpenEventBus(boolean openEventBus){
        this.openEventBus = openEventBus;
        if(openEventBus) EventBus.getDefault().register(this);
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hints that arrive before the view exists are ignored and are not replayed later.
		if (mRootView == null) {
			return;
		}
		hasCreateView = true;
		// Every true hint calls lazyLoad, even when the fragment is already visible; a false hint
		// calls fragmentInVisible only after a visible one. For example, true, true, false, false
		// gives two lazyLoad calls and one fragmentInVisible call.
		if (isVisibleToUser) {

			onFragmentVisibleChange(true);
			isFragmentVisible = true;
		} else if (isFragmentVisible) {

			onFragmentVisibleChange(false);
			isFragmentVisible = false;
		}
	}


	/**
	 * when isVisibleToUser && hasCreateView = true
	 * 自定义懒加载
	 */
	protected abstract void lazyLoad();
	protected abstract void fragmentInVisible();

	private void onFragmentVisibleChange(boolean isVisible) {
		if (isVisible) {
			lazyLoad();

		} else {
			fragmentInVisible();
		}
	}

	private void initVariable() {
		hasCreateView = false;
		isFragmentVisible = false;
	}
}
