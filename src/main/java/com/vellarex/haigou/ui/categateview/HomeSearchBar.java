/*
 * Search-bar widget built from the homesearchbar layout inflated into itself; it keeps the text
 * view so that view's height can be switched.
 */
package com.vellarex.haigou.ui.categateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.UIWidget;

public class HomeSearchBar extends UIWidget
{
	/**
	 * 搜索栏
	 */
	private TextView mTextView;
	public HomeSearchBar(Context context)
	{
		super(context);
	}
	
	public HomeSearchBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	/**
	 * Changes the text's pixel height, not its visibility: INVISIBLE shrinks it to 3 and any other
	 * value gives 23. loadResources must have run first, because that is where mTextView is set.
	 */
	public void setTextVisibility(int visibility)
	{
		if(visibility==View.INVISIBLE)
		{
			mTextView.setHeight(3);
		}
		else
		{
			mTextView.setHeight(23);
		}
	}
	
	@Override
	protected void loadResources()
	{
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.homesearchbar, this, true);
		mTextView = (TextView) findViewById(R.id.homesearchbar_text);
	}

}
