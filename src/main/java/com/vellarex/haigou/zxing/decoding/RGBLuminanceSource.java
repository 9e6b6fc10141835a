/*
 * Adapts an Android Bitmap to zxing's LuminanceSource. The constructor copies the ARGB pixels row
 * by row, with the width as stride, into a width×height int array, and hands both rows and the
 * full matrix to zxing's own RGB source. The bitmap is read only in the constructor, so later
 * changes to it are not seen.
 */
package com.vellarex.haigou.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Luminance of a Bitmap for zxing: the pixels are read once and handed to zxing's own
 * RGBLuminanceSource, which does the conversion.
 */
public class RGBLuminanceSource extends LuminanceSource {

	private final com.google.zxing.RGBLuminanceSource mSource;

	public RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		mSource = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return mSource.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return mSource.getMatrix();
	}
}
