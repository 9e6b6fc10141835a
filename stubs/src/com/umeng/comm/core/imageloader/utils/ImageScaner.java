/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): scans the
 * device's image store in the background and answers on the main thread with the path of the
 * newest image (null when there is none or the store can't be read).
 */
package com.umeng.comm.core.imageloader.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.umeng.comm.core.listeners.Listeners;

public class ImageScaner extends AsyncTask<Void, Void, String> {

	private final Context mContext;
	private final Listeners.FetchListener<String> mListener;

	public ImageScaner(Context context, Listeners.FetchListener<String> listener) {
		mContext = context.getApplicationContext();
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		mListener.onStart();
	}

	@Override
	protected String doInBackground(Void... params) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String path) {
		mListener.onComplete(path);
	}
}
