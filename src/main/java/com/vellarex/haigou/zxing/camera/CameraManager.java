/*
 * Holds the one camera used by the scanner as a process-wide singleton: init creates it, and get
 * returns null until init has run. Calls go in this order: openDriver, startPreview, then
 * requestPreviewFrame once for each frame wanted, and stopPreview or closeDriver at the end.
 * mCamera and mPreviewing guard every step, so a repeated or out-of-order call does nothing
 * instead of failing.
 */
package com.vellarex.haigou.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's one camera: opened onto the preview surface, previewing, and handing single
 * preview frames to the decoder.
 */
public final class CameraManager {

	private static CameraManager sCameraManager;

	private Camera mCamera;
	private boolean mPreviewing;
	private int mPreviewWidth;
	private int mPreviewHeight;

	private CameraManager() {
	}

	public static void init(Context context) {
		if (sCameraManager == null) {
			sCameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return sCameraManager;
	}

	/**
	 * Opens the back camera onto the surface. Throws IOException when the device has no camera or
	 * the surface cannot take the preview.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			Camera camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				// The camera is released before the exception is rethrown, so a surface that
				// cannot take the preview does not leave the camera held and block the next open.
				camera.release();
				throw e;
			}
			// The preview size is read once, here; requestPreviewFrame attaches it to every frame
			// so the decoder knows the frame's layout.
			Camera.Size size = camera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			mCamera = camera;
		}
	}

	public void closeDriver() {
		if (mCamera != null) {
			// closeDriver stops the preview first, so the pending one-shot callback is cleared
			// before the camera is released.
			stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			// The one-shot callback is cleared first, so a frame request still pending cannot fire
			// after the preview has stopped.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewing = false;
		}
	}

	/**
	 * Sends the next preview frame to handler as message what: obj is the YUV (NV21) data, arg1
	 * and arg2 the frame's width and height.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		// Nothing is sent while the camera is closed or not previewing, so a caller that asks at
		// that point gets no frame and no message.
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					handler.obtainMessage(what, mPreviewWidth, mPreviewHeight, data).sendToTarget();
				}
			});
		}
	}
}
