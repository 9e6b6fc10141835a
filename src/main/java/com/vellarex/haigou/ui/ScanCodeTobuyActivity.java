package com.vellarex.haigou.ui;

import android.view.SurfaceHolder;
import android.view.View;

import com.vellarex.haigou.qr_codescan.MipcaActivityCapture;

/**
 * 扫码购买下单
 */
public class ScanCodeTobuyActivity extends MipcaActivityCapture implements SurfaceHolder.Callback,View.OnClickListener
{
	
}
