/*
 * Base for the home screen's fragments. It links a list view set by a subclass to the image
 * loader's pause-on-scroll listener, which is attached again on every onResume using the two pause
 * flags that onSaveInstanceState writes. On pause it empties the loader's memory cache and asks
 * for a garbage collection. One static waiting dialog is shared by all instances and tied to the
 * activity it was built on: showWaitingDialog reuses or rebuilds it, and dismissWaitingDialog
 * closes it.
 */
package com.vellarex.haigou.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public abstract class BaseFragment extends Fragment {
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * These defaults match the fallbacks read back in onRestoreInstanceState: images keep loading
	 * while the list scrolls and pause during a fling.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	/**
	 * Set by subclasses. The scroll listener is only attached in onResume, so a list assigned
	 * after that gets none until the next resume.
	 */
	protected AbsListView listView;
	protected AnimationDrawable _animaition;

	/**
	 * Static, so one dialog is shared by all fragments and can outlive the activity it was built
	 * on; showWaitingDialog compares its base context with the current activity before reusing it.
	 */
	private static Dialog mWaitingDialog;
	protected boolean mIsCreaded = false;

	public abstract void onSelectedFragment(boolean aSelected);

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (ImageLoader.getInstance() != null)
		{
			ImageLoader.getInstance().clearMemoryCache();
		}
		System.gc();
	}

	@Override
	public void onDestroyView() {
		mIsCreaded = false;
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 处理屏幕旋转重置状态的逻辑 **/
	protected void restoreInstanceState(Bundle savedInstanceState)
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// restoreInstanceState runs in onCreateView, onViewCreated and onActivityCreated. An
		// override is therefore called up to three times per view and must handle a null bundle on
		// first creation.
		this.restoreInstanceState(savedInstanceState);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		this.restoreInstanceState(savedInstanceState);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.restoreInstanceState(savedInstanceState);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void applyScrollListener() {
		if (listView != null) {
			listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
		}
	}
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// When the bundle lacks a flag, it falls back to the same value as the field's
		// initialiser.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	/**
	 * 显示等待动画对话框
	 */
	protected void showWaitingDialog(String aMessage) {
		// A hidden shared dialog built on this activity is shown again. One already showing is
		// kept; otherwise a new one is built on this fragment's activity.
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (mWaitingDialog != null && !mWaitingDialog.isShowing()
					&& ((ContextWrapper) mWaitingDialog.getContext()).getBaseContext() == getActivity()) {
				mWaitingDialog.show();
			} else if (mWaitingDialog == null || !mWaitingDialog.isShowing()) {
				mWaitingDialog = null;
				createDialog();
			}
		}

	}
	private void createDialog(){
		// Builds a dialog only when none is held; showWaitingDialog nulls the field first, so a
		// hidden dialog from another activity gets replaced.
		if(mWaitingDialog==null){
		mWaitingDialog = new Dialog(getActivity(), R.style.dialog);
		mWaitingDialog.getWindow();
		mWaitingDialog.setContentView(R.layout.loading_new);
		mWaitingDialog.setCancelable(true);
		ImageView img_loading = (ImageView) mWaitingDialog.findViewById(R.id.img_loading);

		// The loading image's background must be an AnimationDrawable or this cast fails. It is
		// set to loop, and stopped first if running, so it always starts fresh.
		_animaition=(AnimationDrawable) img_loading.getBackground();
		_animaition.setOneShot(false);
		if(_animaition.isRunning()){
			_animaition.stop();
		}
		_animaition.start();

		mWaitingDialog.show();
		}
	}

	/**
	 * 关闭等待进度条
	 */
	public void dismissWaitingDialog() {
		try {
			// dismiss can throw IllegalArgumentException when the dialog's window is no longer
			// attached; that case is ignored.
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
			}
		} catch (java.lang.IllegalArgumentException e)
		{

		}
	}

	public void showToast(String aMessage) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), aMessage, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示只有确认按钮的弹出框
	 *
	 * @param aMessage
	 *            弹出框显示的文字
	 */
	protected void showConfirmDialog(String aMessage) {
		final AlertDialog errorDialog = new AlertDialog.Builder(getActivity()).setMessage(aMessage)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).create();
		// Consumes the search key so it has no effect while the dialog is up; all other keys pass
		// through.
		errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if (KeyEvent.KEYCODE_SEARCH == arg1) {
					return true;
				}
				return false;
			}
		});
		errorDialog.show();
	}
}
