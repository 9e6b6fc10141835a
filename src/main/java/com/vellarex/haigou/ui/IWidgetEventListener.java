/*
 * Callback contract through which listeners receive widget events as WidgetEventArgs.
 */
package com.vellarex.haigou.ui;

public interface IWidgetEventListener {

	public void onEventOccured(WidgetEventArgs e);
}
