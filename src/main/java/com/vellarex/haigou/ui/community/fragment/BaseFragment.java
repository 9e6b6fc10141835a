/*
 * Base class for the community fragments that builds the view in a fixed order and ties an
 * optional presenter to the fragment's lifetime. onCreateView asks the subclass for its root view
 * and wraps it in a ViewFinder. It then creates the presenter and runs initWidgets,
 * initEventHandlers and setupOthers before attaching the presenter to the activity; onDetach
 * detaches it again. One waiting dialog with a looping frame animation is kept in a static field,
 * so every instance shares it, and show and dismiss calls from different fragments act on the same
 * dialog.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.community.presenter.BaseFragmentPresenter;
import com.vellarex.haigou.ui.community.util.ViewFinder;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.imageloader.UMImageLoader;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.sdkmanager.ImageLoaderManager;
import com.umeng.comm.core.utils.CommonUtils;

/**
 * fragment父类
 * 
 */
public abstract class BaseFragment<T, P extends BaseFragmentPresenter<T>> extends
        Fragment {

	protected View mRootView;
	
	/** MVP中Presenter部分 */
	protected P mPresenter;

	/**
	 * Set in onCreateView from the root view; findViewById goes through it, so that helper works
	 * only after onCreateView has run.
	 */
	protected ViewFinder mViewFinder;

	protected LayoutInflater mLayoutInflater;
	
	/** 图片加载类，支持第三方图片库扩展*/
	protected UMImageLoader mImageLoader = ImageLoaderManager.getInstance().getCurrentSDK();
	
	protected DatabaseAPI mDBController = DatabaseAPI.getInstance();

	/**
	 * 初始化Fragment对应的布局文件
	 */
	protected abstract View inflateRootView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public abstract void onSelectedFragment(boolean isSelected);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		mRootView = inflateRootView(inflater, container, savedInstanceState);
		mViewFinder = new ViewFinder(mRootView);

		// 初始化Presenter
		mPresenter = createPresenters();
		
		// 初始化小部件
		initWidgets();
		// 初始化点击事件、长按事件等
		initEventHandlers();
		// 初始化其他的
		setupOthers();

		// 添加Presenter的attach方法
		if (mPresenter != null) {
			// Attach runs after every init hook, so a presenter created earlier can rely on the
			// widgets and handlers already being in place.
			mPresenter.attach(getActivity());
		}
		return mRootView;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // 根据图片加载的sdk信息保存图片加载组件
	    CommonUtils.saveComponentImpl(getActivity());
	}

	/**
	 * 初始化view中的子view等
	 * 
	 * 在{@link #inflateRootView(LayoutInflater, ViewGroup, Bundle)}后立即被调用
	 */
	protected void initWidgets() {
	}
	/**
	 * Static, so it can outlive the fragment and the activity that built it; showWaitingDialog
	 * checks its owner activity to decide whether it can be reused.
	 */
	private static Dialog mWaitingDialog;
	 /**
     * 显示请求等待框
     * 
     * @param aMessage 此参数未使用
     */
    protected void showWaitingDialog(String aMessage) {
    	// Without a live activity there is nothing to attach a dialog to, so the call does
    	// nothing.
    	if(getActivity() == null || getActivity().isFinishing()) {
    		return;
    	}
        // A stored dialog that belongs to another activity is closed and dropped. A stored dialog
        // that is hidden is shown again, one already showing is kept, and otherwise a new dialog is built.
        if (mWaitingDialog != null && mWaitingDialog.getOwnerActivity() != getActivity()) {
        	dismissWaitingDialog();
        	mWaitingDialog = null;
        }
        if (mWaitingDialog != null && !mWaitingDialog.isShowing()) {
        	mWaitingDialog.show();
        } else if (mWaitingDialog == null) {
        	mWaitingDialog = null;
        	createDialog();
        }
    }
     protected AnimationDrawable _animaition;

    private void createDialog(){
    	if (mWaitingDialog == null) {
    		// Built only when no dialog is stored; recording the owner activity lets later calls
    		// tell whether this dialog belongs to the current activity.
    		mWaitingDialog = new Dialog(getActivity(), R.style.dialog);
    		mWaitingDialog.setOwnerActivity(getActivity());
        	mWaitingDialog.getWindow();
        	mWaitingDialog.setContentView(R.layout.loading_new);
        	mWaitingDialog.setCancelable(true);
        	ImageView img_loading=(ImageView) mWaitingDialog.findViewById(R.id.img_loading);
            // The loading layout's ImageView background must be an AnimationDrawable or the cast
            // fails. Looping is switched on and a running animation is stopped before start, so
            // the frames begin again from the first one.
            _animaition = (AnimationDrawable)img_loading.getBackground();
            _animaition.setOneShot(false);
            if(_animaition.isRunning()){
            	_animaition.stop();
			}
    		_animaition.start();

    		mWaitingDialog.show();

    	}
    }
    /**
     * 取消等待框
     */
    public void dismissWaitingDialog() {
			// Only a showing dialog is dismissed, and the stored reference is kept so
			// showWaitingDialog can show it again; an IllegalArgumentException thrown by dismiss
			// is swallowed.
			try {
				if (mWaitingDialog !=null&&mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// Do nothing.
			}
    }

	/**
	 * 初始化一些事件，譬如点击事件、长按事件等
	 * 
	 * 在{@link #initWidgets()}后立即被调用
	 */
	protected void initEventHandlers() {

	}


	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    }

	protected P createPresenters() {
		// Default is no presenter; the null checks in onCreateView and onDetach make attach and
		// detach optional for subclasses.
		return null;

	}

	/**
	 * 在{@link #initEventHandlers()}之后调用,
	 * 子Fragment可通过复写此{@link #setupOthers()}方法来初始化其他资源(如SDK、资源等)
	 */
	protected void setupOthers() {

	}

	/**
	 * 获取view中Id为viewId的实例
	 */
	protected <V extends View> V findViewById(int viewId) {
		return mViewFinder.findViewById(viewId);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 调用NetworkUtils#handleResponseComm(AbsResponse)处理响应信息
	 */
	protected boolean handlerBaseResponse(AbsResponse<?> response) {
		// Returns whatever NetworkUtils.handleResponseComm reports for the response, so subclasses
		// share one response check.
		return NetworkUtils.handleResponseComm(response);
	}

	@Override
	public void onDetach() {
		if (mPresenter != null) {
			// Detach happens before the fragment loses its activity, pairing the attach done in
			// onCreateView.
			mPresenter.detach();
		}
		super.onDetach();
	}
	
}
