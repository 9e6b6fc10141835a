package com.vellarex.haigou.qr_codescan;

import android.graphics.Bitmap;

import com.vellarex.haigou.zxing.decoding.RGBLuminanceSource;

/**
 * The scanner's other name for the Bitmap luminance source.
 */
public class BitmapLuance extends RGBLuminanceSource {

	public BitmapLuance(Bitmap bitmap) {
		super(bitmap);
	}
}
