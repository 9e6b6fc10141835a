/*
 * A Handler on the creating thread runs the request–decode–answer cycle together with a worker
 * HandlerThread. CameraManager sends each frame to mDecodeHandler; decode runs there and posts
 * DECODE_SUCCEEDED or DECODE_FAILED back to this handler. This handler then either hands the
 * result to the activity or asks for the next frame. mDecoding gates every step, so answers that
 * arrive after a result, or after quitSynchronously, are dropped.
 */
package com.vellarex.haigou.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vellarex.haigou.qr_codescan.DecodeFormatManager;
import com.vellarex.haigou.qr_codescan.MipcaActivityCapture;
import com.vellarex.haigou.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scanner's decode loop: a preview frame is decoded on a worker thread; a frame without
 * a code asks for the next one, a decoded code goes to MipcaActivityCapture.handleDecode and the
 * loop waits until restartPreviewAndDecode().
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * Message codes. DECODE goes to the worker; the other two come back to this handler.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final MipcaActivityCapture mActivity;
	private final HandlerThread mDecodeThread;
	private final Handler mDecodeHandler;
	private final MultiFormatReader mReader = new MultiFormatReader();
	/** True while a frame is awaited or decoded. */
	private boolean mDecoding;

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		mActivity = activity;
		// Null or empty formats fall back to every one-dimensional, QR and Data Matrix format.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// decodeWithState reuses the hints set here, so they are set once and not for each frame.
		mReader.setHints(hints);

		// Decoding runs on its own looper thread, away from the thread this handler posts to.
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		// CameraManager.init and openDriver must already have run. Without init, get() returns
		// null; without openDriver, both calls do nothing and no frame ever arrives.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	/** On the decode thread: the whole frame is searched for a code. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		Bitmap barcode = null;
		if (data != null) {
			// The source spans the whole frame from its top-left corner and reads the first
			// width×height bytes, the Y plane of the NV21 data.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			try {
				result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
				// The reduced greyscale thumbnail is rendered only after a successful decode, for
				// the activity to show with the result.
				barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
						source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			} catch (ReaderException e) {
				result = null;
			} finally {
				// reset clears the reader's state after every frame, whether the frame decoded or
				// not.
				mReader.reset();
			}
		}
		if (result != null) {
			// The result and the thumbnail travel as one Object[] because a Message carries a
			// single obj.
			obtainMessage(DECODE_SUCCEEDED, new Object[] { result, barcode }).sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DECODE_SUCCEEDED:
			// A success that arrives late, after a result or after quitSynchronously, is dropped,
			// so handleDecode runs at most once per restart.
			if (mDecoding) {
				mDecoding = false;
				Object[] decoded = (Object[]) msg.obj;
				mActivity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
			}
			break;
		case DECODE_FAILED:
			if (mDecoding) {
				// A failure asks for exactly one more frame, so frames are decoded one at a time
				// until a code is found or mDecoding is cleared.
				CameraManager.get().requestPreviewFrame(mDecodeHandler, DECODE);
			}
			break;
		default:
			break;
		}
	}

	/** Starts looking for a code again, unless it already is. */
	public void restartPreviewAndDecode() {
		if (!mDecoding) {
			mDecoding = true;
			CameraManager.get().requestPreviewFrame(mDecodeHandler, DECODE);
			mActivity.drawViewfinder();
		}
	}

	/** Stops the preview and the decode thread; no result is delivered after this returns. */
	public void quitSynchronously() {
		// mDecoding is cleared first, so any answer already queued is ignored; stopPreview also
		// clears a pending frame request.
		mDecoding = false;
		CameraManager.get().stopPreview();
		mDecodeThread.quit();
		try {
			// Waits at most 500 ms for the worker to end; an interrupt during the wait is kept on
			// the thread's flag.
			mDecodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Drops answers the worker posted before it ended.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
