/*
 * Base for centred popup dialogs. The constructor builds and shows the dialog at once: it inflates
 * the subclass layout, runs the subclass hooks, then sizes the window to the screen width at 0.9
 * opacity. showDialog and dismissDialog reopen or close it only when needed.
 */
package com.valvatro.base.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvatro.base.R;

public abstract class BaseDialog {
	protected Activity mContext;
	protected View rootView;
	protected Dialog dialog;
	protected String showMsg;


	public BaseDialog(Activity mContext,String showMsg){
		this.mContext=mContext;
		this.showMsg=showMsg;
		// The hooks run inside this constructor, before subclass field initialisers and
		// constructor bodies, so they can rely only on mContext, showMsg and rootView.
		createDialog();
	}

	protected void createDialog(){
		dialog =new Dialog(mContext, R.style.dialogTheme);
		rootView = LayoutInflater.from(mContext).inflate(setLayoutResourcesId(), null);

		dialog.setContentView(rootView);
		//找到控件
		initView();
		initData();
		initEvent();
		//修改属性
		Window window=dialog.getWindow();
		//设置显示在中间的Dialog
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		//设置控件的宽高
		lp.width= mContext.getResources().getDisplayMetrics().widthPixels;
		lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
		// 测量根布局
		rootView.measure(0, 0);
		lp.alpha = 0.9f;
		window.setAttributes(lp);

		//展示Dialog
		dialog.show();


	}
	protected abstract void initView();
	protected abstract void initData();
	protected abstract void initEvent();
	protected abstract int setLayoutResourcesId();

	/**
	 * Guards against showing the dialog twice; dismissDialog likewise dismisses only an open
	 * dialog.
	 */
	public void showDialog(){
		if(!dialog.isShowing()){
			dialog.show();
		}
	}

	public void dismissDialog(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
