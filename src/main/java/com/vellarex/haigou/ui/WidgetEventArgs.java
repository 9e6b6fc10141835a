/*
 * Carries a widget event's sender and attached data as two public, mutable fields.
 */
package com.vellarex.haigou.ui;

/**
 *	widget事件（如单击、双击、按下、抬起等等）参数类型
 */
public class WidgetEventArgs
{
	/**
	 *	事件的发起者
	 */
	public Object Sender;
	/**
	 *	事件的附加数据
	 */
	public Object Data;

	/**
	 * Stores both arguments unchanged; either may be null.
	 */
	public WidgetEventArgs(Object aSender, Object aData)
	{
		this.Sender = aSender;
		this.Data = aData;
	}
}
