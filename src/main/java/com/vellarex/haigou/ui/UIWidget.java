/*
 * Base for LinearLayout widgets that load their resources while being constructed and pass events,
 * wrapped with the widget as source, to one optional listener.
 */
package com.vellarex.haigou.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class UIWidget extends LinearLayout {
	
	protected Context mContext;
	protected IWidgetEventListener mListener;
	
	public UIWidget(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		// This runs inside the superclass constructor, so subclass field initializers have not run
		// yet when loadResources executes.
		loadResources();
	}
	
	public UIWidget(Context context){
		super(context);
		mContext = context;
		loadResources();
	}
	
	public void setListener(IWidgetEventListener aListener){
		mListener = aListener;
	}

	public void removeListener(){
		mListener = null;
	}
	
	/**
	 * Events are dropped without notice while no listener is set.
	 */
	protected void notifyEvent(Object aData){
		if( mListener != null ){
			mListener.onEventOccured(new WidgetEventArgs(this, aData));
		}
	}
	
	protected abstract void loadResources();
	
}
