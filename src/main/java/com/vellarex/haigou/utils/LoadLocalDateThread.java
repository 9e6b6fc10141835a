/*
 * Start it with execute(): doInBackground reads the file on a worker thread, and onPostExecute
 * then posts the result on the main thread.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * Reads a file that FileUtil.localSave kept in FileUtil.FILE_DATA_PATH off the main thread, then
 * hands its text to the handler as msg.obj with msg.what = what (text null if unreadable).
 */
public class LoadLocalDateThread extends AsyncTask<Void, Void, String> {

    /**
     * The context is held until the read finishes; the handler must not be null, because
     * onPostExecute calls it directly.
     */
    private Context mContext;
    private String mFileName;
    private int mWhat;
    private Handler mHandler;

    public LoadLocalDateThread(Context context, String fileName, int what, Handler handler) {
        mContext = context;
        mFileName = fileName;
        mWhat = what;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(Void... params) {
        return FileUtil.loadLocalFile(mContext, mFileName);
    }

    @Override
    protected void onPostExecute(String text) {
        // obtainMessage(what, obj) leaves arg1 and arg2 at 0.
        mHandler.sendMessage(mHandler.obtainMessage(mWhat, text));
    }
}
